/**
 * An integer pair, used for positions, sizes and velocities.
 */
public final class Vector2
{
    /**
     * Both default to 0 with the no-argument constructor.
     */
    int x;
    int y;

    public Vector2()
    {
    }

    public Vector2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
