/*
 * Runs against a "No Ad" server and ends games by losing the last life. It then reads the record
 * store "running_santa3d", whose records 2, 3 and 4 hold the level, the best score and the player
 * name. A new best brings up a name box of at most eight characters before the game-over screen
 * shows.
 */
import static org.junit.Assert.*;

import java.util.stream.IntStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The death sequence, the best score's name entry, the next level's record and the game-over screen. */
public class DeathTest {
    /**
     * The game-over screen's background colour, sampled at (120, 200).
     */
    static final int GAME_OVER = 0x321010;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
    }

    /**
     * True when any pure white pixel, the colour TextRenderer draws, lies in columns 5 to 199
     * between the given rows.
     */
    static boolean textIn(int[] shot, int top, int bottom) {
        return IntStream.range(5, 200).anyMatch(x -> IntStream.range(top, bottom).anyMatch(y -> Phone.pixel(shot, x, y) == 0xFFFFFF));
    }

    /**
     * Answers the name prompt as the OK command would, on the event thread, then waits for the
     * game screen to come back.
     */
    static void enterName(String name) {
        TextBox box = Phone.waitFor(TextBox.class);
        assertEquals("Enter name:", box.getTitle());
        assertEquals(8, box.getMaxSize());
        box.setString(name);
        Phone.onEventThread(() -> Phone.midlet().commandAction(new Command("OK", Command.OK, 0), box));
        Phone.waitFor(GameScreen.class);
    }

    @Test
    public void deathEarlyInTheRunEndsOnTheGameOverScreenWhenTheScoreIsNotABest() throws Exception {
        GameScreen screen = Game.startFrameByFrame();
        assertTrue(Game.cameraZ() > -100);
        Game.die();
        // By the time game over shows, the death sequence has dropped the camera below -100 and
        // the player's top to 330 or lower.
        assertTrue(MathUtil.getY(screen.cameraTransform) < -100);
        assertTrue(GameState.player.position.top >= 330);
        assertTrue(screen.gameOver);
        assertFalse(GameState.transitioning);
        assertSame(screen, Phone.current());
        int[] shot = Game.shot();
        assertEquals(GAME_OVER, Phone.pixel(shot, 120, 200));
        assertTrue("Your score and Highest", textIn(shot, 10, 20) && textIn(shot, 25, 35));
        // When this run's score is not a best, records 3 and 4 are expected to hold 500 and
        // "Player".
        assertEquals("500", Phone.record(3));
        assertEquals("Player", Phone.record(4));
    }

    @Test
    public void aNewBestAsksForTheNameAndKeepsBoth() throws Exception {
        GameScreen screen = Game.startFrameByFrame();
        Game.frames(260);
        int score = GameState.score;
        Game.die();
        assertTrue(score > GameMIDlet.highScore);
        // The '|' is stored as a space, as both record 4 and playerName show.
        enterName("Al|ce");
        assertTrue(screen.gameOver);
        assertFalse(GameState.transitioning);
        assertEquals(GAME_OVER, Phone.pixel(Game.shot(), 120, 200));
        assertEquals(String.valueOf(GameState.score), Phone.record(3));
        assertEquals("Al ce", Phone.record(4));
        assertEquals("Al ce", GameMIDlet.playerName);
        assertEquals(GameState.score, GameMIDlet.highScore);
        assertEquals("1", Phone.record(2));
    }

    @Test
    public void aScoreOfTwoThousandStoresTheNextLevel() throws Exception {
        Game.startFrameByFrame();
        // At two points a frame, 1000 frames bring the score to 2000, which stores level 2 in
        // record 2.
        Game.frames(1000);
        Game.die();
        enterName("Bo");
        Game.shot();
        assertEquals("2", Phone.record(2));
        assertEquals(2, GameMIDlet.level);
    }
}
