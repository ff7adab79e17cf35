import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders text as one image per character, drawn with the device font in a light colour on a
 * transparent background; callers place the images side by side. Glyphs are kept once drawn.
 */
final class TextRenderer {
    /**
     * Static, so a second construction replaces the font and empties the cache.
     */
    private static Font font;
    private static Hashtable glyphs;

    /**
     * Prepares the font and the glyph cache; startMainApp builds one before any screen draws text.
     */
    TextRenderer() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        glyphs = new Hashtable();
    }

    static Image[] renderText(String text) {
        // Empty text gives an empty array, and nothing is drawn.
        Image[] images = new Image[text.length()];
        for (int i = 0; i < text.length(); i++) {
            Character c = new Character(text.charAt(i));
            // The character is the key, so every caller shares the same glyph Image.
            Image glyph = (Image) glyphs.get(c);
            if (glyph == null) {
                glyph = renderGlyph(c.charValue());
                glyphs.put(c, glyph);
            }
            images[i] = glyph;
        }
        return images;
    }

    private static Image renderGlyph(char c) {
        // At least one pixel wide, because createImage rejects a zero width for a character the
        // font gives no width.
        int width = Math.max(1, font.charWidth(c));
        int height = font.getHeight();
        Image canvas = Image.createImage(width, height);
        Graphics g = canvas.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[width * height];
        canvas.getRGB(rgb, 0, width, 0, 0, width, height);
        // Untouched background pixels become transparent; the rest keep their light colour.
        for (int i = 0; i < rgb.length; i++) {
            // Drawn pixels are made fully opaque. A grey edge pixel 0x808080 becomes 0xFF808080.
            rgb[i] = (rgb[i] & 0xFFFFFF) == 0 ? 0 : rgb[i] | 0xFF000000;
        }
        // true keeps the alpha channel set above.
        return Image.createRGBImage(rgb, width, height, true);
    }
}
