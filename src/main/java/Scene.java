/*
 * One sprite: the player uses the animation fields, the position rectangle and the velocity, while
 * spawned obstacles and pickups use type and a 3D transform. setState switches animations and
 * records the state that follows, and setPosition moves the rectangle, with the hit box then
 * referring to the same Rect.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

public final class Scene
{

    int frame;
    int animState;
    FrameAnimation sheet;

    long lastTime;
    int elapsed;
    int nextState;
    Rect position;
    private Rect hitBox;

    Vector2 velocity;
    Rect bounds;
    int moveType;
    int type;

    Transform transform;
    Image image;

    /**
     * Only position is allocated; ObjectSpawner sets type and transform afterwards, and sheet,
     * velocity and bounds stay null.
     */
    public Scene()
    {
        position = new Rect();
    }

    public Scene(FrameAnimation spriteSheet, int x, int y, Rect bounds, int enemytype, int enemyspeed)
    {
        sheet = spriteSheet;

        // restart is true, so the state is always applied even though animState starts at its
        // default 0.
        setState(2, true, -1);
        frame = 0;
        nextState = -1;

        position = new Rect();
        velocity = new Vector2();
        this.bounds = new Rect();
        type = Resources.PLAYER;
        image = sheet.frames[animState][frame];
        position.left = x;
        position.top = y;
        position.right = position.left + image.getWidth();
        position.bottom = position.top + image.getHeight();

        // collision box
        hitBox = new Rect();
        hitBox.left = x;
        hitBox.top = y;
        hitBox.right = x + image.getWidth();
        hitBox.bottom = y + image.getHeight();

        velocity.x = 0;
        velocity.y = 0;
        // The empty Rect made above is replaced by the caller's bounds, which are kept as given.
        this.bounds = bounds;
        moveType = 0;
   
    }


    /**
     * When the state is unchanged and restart is false, frame and timing are left as they are, so
     * repeated hits or flights don't restart the animation. nxt is stored as the state to follow;
     * -1 is passed when none is given.
     */
    public final void setState(int newState, boolean restart, int nxt)
    {
        if ((animState == newState) && !restart)
        {
            return;
        }

        animState = newState;
        frame = 0;
        elapsed = 0;
        nextState = nxt;
        lastTime = System.currentTimeMillis();
    }

    final void syncHitBox()
    {
        // After this call the hit box and the position are the same Rect object, so later moves
        // change both.
        hitBox = position;
    }

    final void setPosition(int destX, int destY)
    {
        position.left = destX;
        position.top = destY;
        syncHitBox();
    }

    final void setVelocity(int vX, int vY)
    {
        velocity.x = vX;
        velocity.y = vY;
    }

}
