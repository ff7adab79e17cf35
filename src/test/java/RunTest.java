/*
 * Covers the run on the game screen: forward motion and scoring per frame, the two track pieces
 * leapfrogging, the HUD, steering, jumps, spawning from the map, collisions and music. Most tests
 * stop the loop thread and play frames by hand. The steering and music tests keep the loop running
 * and poll the camera with timeouts.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The run: forward motion, steering, jumping, the map's objects and collisions. */
public class RunTest {
    /**
     * The HUD heart colour, sampled at y 10 every 16 pixels leftwards from x 230.
     */
    static final int HEART = 0xDC505A;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
    }

    @Test
    public void eachFrameMovesForwardScoresAndLeapsTheTrackAheadUntilTheMapStartsAgain() throws Exception {
        GameScreen screen = Game.startFrameByFrame();
        float z = Game.cameraZ();
        int score = GameState.score, scroll = GameState.currentLevel.scrollX;
        Game.frames(10);
        // Each frame moves the camera 0.5 forward along negative z, adds 2 to the score and adds 4
        // to scrollX. After 10 frames that is -5, +20 and +40.
        assertEquals(z - 5, Game.cameraZ(), 1e-4);
        assertEquals(score + 20, GameState.score);
        assertEquals(scroll + 40, GameState.currentLevel.scrollX);

        while (Game.cameraZ() > -21) {
            Game.frame();
        }
        // The track pieces sit 30 units apart. Once the camera passes -21, piece A has leapt to
        // -60 in front of B. Once it passes -51, B leaps to -90.
        assertEquals(-60, MathUtil.getZ(screen.trackTransformA), 1e-4);
        assertEquals(-30, MathUtil.getZ(screen.trackTransformB), 1e-4);
        while (Game.cameraZ() > -51) {
            Game.frame();
        }
        assertEquals(-60, MathUtil.getZ(screen.trackTransformA), 1e-4);
        assertEquals(-90, MathUtil.getZ(screen.trackTransformB), 1e-4);

        int[] shot = Game.shot();
        for (int heart = 0; heart < 3; heart++) {
            assertEquals(HEART, Phone.pixel(shot, 230 - 16 * heart, 10));
        }
        assertNotEquals(HEART, Phone.pixel(shot, 230 - 16 * 3, 10));
        assertTrue("the score's digits", java.util.stream.IntStream.range(180, 200).anyMatch(x -> Phone.pixel(shot, x, 298) == 0xFFFFFF));

        // With scrollX 12 short of maxScroll, the next frame crosses it and the map starts again.
        // scrollX ends at 8800, and the camera stays 0.5 ahead of track A after both shift.
        GameState.currentLevel.scrollX = GameState.currentLevel.maxScroll - 12;
        Game.frame();
        assertEquals(8800, GameState.currentLevel.scrollX);
        assertEquals(-1068.625f - 0.5f, Game.cameraZ(), 1e-3);
        assertEquals(-1068.625f, MathUtil.getZ(screen.trackTransformA), 1e-3);
        assertEquals(-1098.625f, MathUtil.getZ(screen.trackTransformB), 1e-3);
    }

    @Test
    public void steeringMovesTheCameraSidewaysWithinTheTrackWhileHeld() throws Exception {
        GameScreen screen = Game.start();
        screen.keyPressed(52);
        // Holding '4' steers left until the clamp at -7.8. On the right, '6' passes 6.9 but stays
        // below 7.6. The arrow keys -4 and -3 step right and left.
        Phone.waitUntil("the left edge", () -> Game.cameraX() < -7.6f);
        Thread.sleep(200);
        assertEquals(-7.8f, Game.cameraX(), 1e-3);
        screen.keyReleased(52);
        screen.keyPressed(-4);
        Phone.waitUntil("a step right", () -> Game.cameraX() > -7.5f);
        screen.keyReleased(-4);
        Thread.sleep(200);
        // Once the key is released, the camera stays still.
        float x = Game.cameraX();
        Thread.sleep(200);
        assertEquals(x, Game.cameraX(), 1e-4);
        screen.keyPressed(54);
        Phone.waitUntil("the right edge", () -> Game.cameraX() >= 6.9f);
        Thread.sleep(200);
        assertTrue(Game.cameraX() < 7.6f);
        screen.keyReleased(54);
        screen.keyPressed(-3);
        Phone.waitUntil("a step left", () -> Game.cameraX() < 6.9f);
        screen.keyReleased(-3);
    }

    @Test
    public void aJumpRisesSixtyPixelsAndLandsOverALowBlock() throws Exception {
        Game.startFrameByFrame();
        Scene block = Game.place(121, 6);
        // Frames are played until the block is within 2 units of the collision point, so the jump
        // clears it.
        while (Game.cameraZ() - 2.5f - MathUtil.getZ(block.transform) > 2) {
            Game.frame();
        }
        // The jump peaks at a top of 130, 60 above the ground at 190, and lands back in the
        // running state with no life lost.
        assertEquals(130, Game.jump(10));
        assertEquals(190, GameState.player.position.top);
        assertEquals(2, GameState.player.animState);
        assertEquals(3, GameState.lives);
    }

    @Test
    public void eachTileSpawnsItsObjectOnceAheadInItsLaneAndNineRaisesTheSpeed() throws Exception {
        Game.startWithTheMap();
        // Sets animState 0, the state in which PickupTest saw a tall block pass without cost, so
        // the real map's objects leave the run going.
        GameState.player.setState(0, true, -1);
        int[][] tiles = GameState.currentLevel.tiles;
        List<Scene> seen = new ArrayList<>();
        List<String> spawned = new ArrayList<>(), expected = new ArrayList<>();
        int lastColumn = 0;
        while (GameState.scrollSpeed == 4) {
            Game.frame();
            for (Object o : GameState.stage.sprites) {
                Scene s = (Scene) o;
                if (s.type != Resources.PLAYER && !seen.contains(s)) {
                    seen.add(s);
                    assertTrue("ahead of the camera", MathUtil.getZ(s.transform) < Game.cameraZ() - 20);
                    spawned.add(s.type + "@" + Math.round(MathUtil.getX(s.transform)));
                }
            }
            // Each map column is 40 scroll units wide.
            lastColumn = GameState.currentLevel.scrollX / 40;
        }
        // Tile codes '1' to '8' map by position to the object types in this list. Row r spawns at
        // x = 2r - 7, so row 0 lands at -7 and row 7 at 7.
        String codes = "12345678", types = "121 126 127 128 129 130 131 122";
        for (int column = 0; column <= lastColumn; column++) {
            for (int row = 0; row < 8; row++) {
                int code = codes.indexOf(tiles[row][column]);
                if (code >= 0) {
                    expected.add(types.split(" ")[code] + "@" + (2 * row - 7));
                }
            }
        }
        assertTrue(expected.size() > 15);
        assertEquals(expected, spawned);
        // The loop stops at the column with '9' in row 0. The speed rises from 4 to 5 and stays
        // there, and the notice lasts until BonusTask clears speedingUp.
        assertEquals('9', tiles[0][lastColumn]);
        assertEquals(5, GameState.scrollSpeed, 0);
        assertTrue(GameState.speedingUp);
        Game.frame();
        assertEquals(5, GameState.scrollSpeed, 0);
        Phone.waitUntil("the notice's end", () -> !GameState.speedingUp);
    }

    @Test
    public void aLowBlockHurtsOnTheGroundATallOneInTheAirAndABlinkProtects() throws Exception {
        Game.startFrameByFrame();
        // A low block on the ground costs a life (3 to 2) and starts the blink, animState 3.
        // During the blink, further hits cost nothing.
        Game.passBy(Game.place(121, 4));
        assertEquals(2, GameState.lives);
        assertEquals(3, GameState.player.animState);
        Game.passBy(Game.place(122, 4));
        Game.passBy(Game.place(121, 4));
        assertEquals(2, GameState.lives);
        Game.playUntil("the blink's end", () -> GameState.player.animState == 2);

        // A tall block still hurts during a jump, taking lives from 2 to 1.
        Scene tall = Game.place(122, 6);
        while (Game.cameraZ() - 2.5f - MathUtil.getZ(tall.transform) > 2) {
            Game.frame();
        }
        Game.screen.keyPressed(53);
        Game.passBy(tall);
        assertEquals(1, GameState.lives);
        Game.playUntil("the blink's end", () -> GameState.player.animState == 2);
        assertFalse(GameState.transitioning);
        // Losing the last life brings lives to 0 and starts the death sequence.
        Game.place(121, 4);
        Game.frames(12);
        assertEquals(0, GameState.lives);
        assertTrue("the death sequence", GameState.transitioning);
    }

    @Test
    public void musicStartsWithTheFirstKeyStopsOnPauseAndNeverPlaysWithSoundOff() throws Exception {
        GameScreen screen = Game.start();
        // Game.start's key press starts the music. Select pauses the game, which releases the
        // player.
        assertNotNull(screen.musicPlayer);
        assertEquals(javax.microedition.media.Player.STARTED, screen.musicPlayer.getState());
        screen.keyPressed(-5);
        assertNull(screen.musicPlayer);

        Phone.midlet().setMain_canvas();
        Phone.waitFor(MainMenuCanvas.class);
        Phone.midlet().next("options");
        OptionsCanvas options = Phone.waitFor(OptionsCanvas.class);
        // In the options screen, the left arrow turns the sound down and the right soft key
        // leaves. The last line restores the volume, since statics outlive the test within this
        // JVM.
        options.keyPressed(-3);
        options.keyPressed(-7);
        screen = Game.start();
        assertNull(screen.musicPlayer);
        GameMIDlet.soundVolume = GameMIDlet.volumeSetting;
    }
}
