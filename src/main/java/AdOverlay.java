import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the fetched ad when a game is left. Select, '5' or a tap bottom-left opens the ad's link;
 * -7, '1' or a tap bottom-right goes to the main menu, the same keys and strip as MenuScreen's
 * yes/no prompt.
 */
final class AdOverlay extends Canvas {

    Image adImage, closeImage, backgroundImage, buttonImage;

    private GameMIDlet midlet;

    AdOverlay(GameMIDlet midlet, GameScreen screen, GameState state)
    {
        this.midlet = midlet;
        // Read once at construction, so a later fetch does not change what this overlay shows.
        adImage = GameMIDlet.adImage;
        try {
            backgroundImage = Image.createImage(getClass().getResourceAsStream("/aa.PNG"));
            buttonImage = Image.createImage(getClass().getResourceAsStream("/yes.png"));
            closeImage = Image.createImage(getClass().getResourceAsStream("/no.png"));
        }
        catch (Exception e)
        {
            System.out.println("ad error:" + e);
        }
        // Full screen, so the fixed coordinates below cover the whole display.
        setFullScreenMode(true);
    }

    public final void paint(Graphics gc)
    {
        gc.drawImage(backgroundImage, 0, 0, 0);
        if (adImage != null) {
            // HCENTER | VCENTER makes (width / 2, 140) the ad's centre, whatever the ad's size.
            gc.drawImage(adImage, getWidth() / 2, 140, Graphics.HCENTER | Graphics.VCENTER);
        }
        gc.drawImage(buttonImage, 0, 290, 0);
        gc.drawImage(closeImage, 215, 295, 0);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {
            // Any exception from platformRequest is swallowed and the overlay stays shown.
            try {
                // As with the main menu's link, the midlet quits only when the platform must
                // close it before it can open the link.
                if (midlet.platformRequest(GameMIDlet.adLink)) {
                    midlet.quitMyApp();
                }
            } catch (Exception ex) {}
        } else if (keyCode == Canvas.KEY_NUM1 || keyCode == -7) {
            midlet.setMain_canvas();
        }
    }

    public final void pointerPressed(int x, int y)
    {
        // Taps go through the key handler: bottom-left acts as '5', bottom-right as -7. Taps above
        // y 280, or with x between 60 and 170, do nothing.
        if(x<=60 && y>=280)
            keyPressed(Canvas.KEY_NUM5);
        else if(x>=170 && y>=280)
            keyPressed(-7);
    }
}
