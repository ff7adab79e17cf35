/*
 * Checks three ways into pause (the left soft key, hideNotify and a bottom-left tap), the pause
 * menu's three rows, and the keys and taps of the game-over screen. The selected row is read from
 * a screenshot by the selector colour. A paused game is recognised by its released music player
 * and by a camera that stays still over three frames.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pause menu and the game-over screen's keys and taps. */
public class PauseTest {
    static final int SELECTOR = 0xC8C878;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
    }

    /**
     * The rows are sampled at x 60, y 115, 145 and 175, 30 pixels apart. Returns 0 when no row
     * shows the selector colour.
     */
    static int selected() {
        int[] shot = Game.shot();
        for (int row = 1; row <= 3; row++) {
            if (Phone.pixel(shot, 60, 85 + row * 30) == SELECTOR) {
                return row;
            }
        }
        return 0;
    }

    static void assertPaused(float z) {
        assertFalse(GameState.gameActive);
        assertTrue(Game.screen.pauseMenuShown);
        assertNull(Game.screen.musicPlayer);
        Game.frames(3);
        assertEquals(z, Game.cameraZ(), 0);
    }

    /**
     * A new game reloads the map, so tile [3][14] holds an object again after emptyMap cleared it.
     * Score, camera and scroll are back near their starting values.
     */
    static void assertNewGame() {
        assertTrue(GameState.gameActive);
        assertFalse(Game.screen.pauseMenuShown);
        assertFalse(Game.screen.gameOver);
        assertEquals(3, GameState.lives);
        // A repaint may have played a frame or two since.
        assertTrue(GameState.score <= 4);
        assertTrue(Game.cameraZ() >= -1);
        assertTrue(GameState.currentLevel.scrollX <= 258);
        assertNotEquals('0', GameState.currentLevel.tiles[3][14]);
    }

    @Test
    public void pauseStopsPlayAndItsMenuResumesOrStartsANewGame() throws Exception {
        GameScreen screen = Game.startFrameByFrame();
        Game.frames(20);
        float z = Game.cameraZ();
        Game.press(-6);
        assertPaused(z);
        assertEquals(1, selected());
        // -2 moves the selection down and -1 moves it up, each wrapping: 1 to 2 to 3 to 1, then 1
        // to 3 to 2 to 1.
        int[] keys = {-2, -2, -2, -1, -1, -1};
        int[] rows = {2, 3, 1, 3, 2, 1};
        for (int i = 0; i < keys.length; i++) {
            Game.press(keys[i]);
            assertEquals(rows[i], selected());
        }
        Game.press(-5);
        assertTrue(GameState.gameActive);
        assertNotNull(screen.musicPlayer);
        Game.frame();
        // Resuming keeps the camera where it stopped, so one frame moves it forward by at most one
        // unit.
        assertTrue("goes on from where it stopped", Game.cameraZ() < z && Game.cameraZ() >= z - 1);

        Phone.onEventThread(screen::hideNotify);
        assertPaused(Game.cameraZ());
        // A tap at y 120 lands on the first row, resume.
        Game.tap(100, 120);
        assertTrue(GameState.gameActive);

        // -10 opens the menu, -2 selects the second row, and select starts a new game.
        Game.press(-10);
        Game.press(-2);
        Game.press(-5);
        assertNewGame();

        Game.tap(20, 300);
        assertPaused(Game.cameraZ());
        Game.tap(100, 150);
        assertNewGame();
    }

    @Test
    public void gameOverStartsANewGameOrLeaves() throws Exception {
        GameScreen screen = Game.startFrameByFrame();
        // The right soft key, '1' and a bottom-right tap each start a new game from the game-over
        // screen.
        int[][] presses = {{-7}, {49}, {220, 300}};
        for (int[] press : presses) {
            Game.emptyMap();
            Game.die();
            assertTrue(screen.gameOver);
            if (press.length == 1) {
                Game.press(press[0]);
            } else {
                Game.tap(press[0], press[1]);
            }
            assertNewGame();
        }
        Game.die();
        // Select on the game-over screen goes to the main menu, and so does a bottom-left tap.
        Game.press(-5);
        Phone.waitFor(MainMenuCanvas.class);

        screen = Game.startFrameByFrame();
        Game.die();
        Game.tap(20, 300);
        Phone.waitFor(MainMenuCanvas.class);
    }
}
