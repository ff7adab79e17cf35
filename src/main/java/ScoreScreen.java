/*
 * Shows the stored best player's name and score over a background image, drawing each string from
 * TextRenderer's per-character images, and hands the right soft key, '1' or a bottom-right tap to
 * midlet.setMain_score. Both images load once in the constructor. paint only reads the static
 * GameMIDlet fields, so it shows whatever they hold when a repaint runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Score screen: shows the best player and score. -7, '1' or a tap on back returns to the main menu.
 */
final class ScoreScreen extends Canvas
{
    private GameMIDlet midlet;
    Image scoreImage;
    Image fontImage;
    ScoreScreen(final GameMIDlet midlet) {
        this.midlet = midlet;
        try {
            this.scoreImage = Image.createImage(this.getClass().getResourceAsStream("/aa.PNG"));
            this.fontImage = Image.createImage(this.getClass().getResourceAsStream("/back_button.png"));
        }
        catch (Exception ex) {}
        this.setFullScreenMode(true);
    }

    public final void paint(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.scoreImage, 0, 0, 0);
        drawText(graphics, "Highest score", 60, 100);
        drawText(graphics, GameMIDlet.playerName, 60, 140);
        drawText(graphics, String.valueOf(GameMIDlet.highScore), 60, 165);
        // The back button sits in the bottom-right corner, where the right soft key is.
        graphics.drawImage(this.fontImage, 180, 295, 0);
        drawText(graphics, "back", 195, 300);
    }

    /**
     * Lays the glyph images out left to right with one pixel between them, each anchored top-left
     * (20 is TOP | LEFT). For example, glyphs 8 and 7 pixels wide drawn from x 60 land at x 60 and
     * x 69.
     */
    private static void drawText(final Graphics graphics, final String text, final int x, final int y) {
        Image[] TextImages = TextRenderer.renderText(text);
        int X = 0;
        for (int i = 0; i < TextImages.length; i++) {
            graphics.drawImage(TextImages[i], x + X, y, 20);
            X += TextImages[i].getWidth() + 1;
        }
    }

    protected final void keyPressed(final int n) {
        if (n == -7 || n == Canvas.KEY_NUM1) {
            this.midlet.setMain_score();
        }
    }

    public final void pointerPressed(final int x, final int y) {
        // The tap area is everything right of x 180 and below y 295, which covers the drawn back
        // button. It goes through keyPressed, so a tap and the key take the same path.
        if (x >= 180 && y >= 295) {
            this.keyPressed(-7);
        }
    }
}
