import javax.microedition.lcdui.Image;

/**
 * Holds what setMain_about releases; the main menu shows "about" as an overlay of its own.
 */
final class AboutScreen {
    /**
     * Fields only; this class draws nothing and handles no keys.
     */
    GameMIDlet midlet;
    Image backImage;
}
