/*
 * Starts with a "No Ad" server, then switches the server to one that has an ad before leaving a
 * game through the pause menu. With no ad loaded, the exit goes straight to the main menu and
 * starts a new fetch. The test waits until adLink changes and an ad image is present.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leaving a game after a start whose fetch answered "No Ad": straight to the main menu, then a new fetch. */
public class NoAdExitTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
    }

    @Test
    public void exitGoesToTheMainMenuAndAsksTheAdServerAgain() throws Exception {
        assertEquals("noAd", GameMIDlet.adLink);
        assertNull(GameMIDlet.adImage);
        Game.startFrameByFrame();
        int port = Phone.adServer.getAddress().getPort();
        Phone.adServer.stop(0);
        Phone.adServer = AdServer.start(port, false);
        // -10 opens the menu on its first row, and -1 wraps the selection up to the third row,
        // exit, which select then picks.
        Game.press(-10);
        Game.press(-1);
        Game.press(-5);
        Phone.waitFor(MainMenuCanvas.class);
        assertNull(GameState.player);
        Phone.waitUntil("the background fetch", () -> !GameMIDlet.adLink.equals("noAd"));
        assertNotNull(GameMIDlet.adImage);

        Game.startFrameByFrame();
        assertEquals(3, GameState.lives);
        assertEquals(0.5f, Game.step(), 1e-4);
    }
}
