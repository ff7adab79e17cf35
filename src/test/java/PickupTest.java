/*
 * Places each pickup type four units ahead on an empty map, checks its effect on GameState, then
 * waits for any timed effect to end. The asserts tie the types to their effects: 131 adds a life,
 * 129 halves the speed, 128 doubles it, 130 lifts the player, 127 swaps steering and 126 applies
 * one of several. The test also counts "Timer-" threads to show that taking pickups starts no new
 * timer.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each pickup's effect, its end, and that a taken pickup leaves the track. */
public class PickupTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
    }

    /**
     * Passing the pickup both triggers it and checks that it has left the sprite list.
     */
    static void take(int type) {
        Scene pickup = Game.place(type, 4);
        Game.passBy(pickup);
        assertFalse("taken", Game.has(pickup));
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so this counts the live timers.
     */
    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * The normal values are scroll speed 4, hop step 12, hop decay 10 and a running frame of 300
     * ms.
     */
    static void assertNormalSpeed() {
        assertEquals(4, GameState.scrollSpeed, 0);
        assertEquals(12, GameState.hopStep);
        assertEquals(10, GameState.hopDecay);
        assertEquals(300, GameState.player.sheet.frameDurations[2]);
    }

    @Test
    public void heartSlowDownAndHelicopterLastTheirTimeAndASecondSpeedPickupIsOnlyConsumed() throws Exception {
        Game.startFrameByFrame();
        long timerThreads = timerThreads();
        take(131);
        assertEquals(4, GameState.lives);

        // The slow-down halves the speed, the hop step and the hop decay, and stretches the
        // running frame to 400 ms. One frame then moves the camera 0.25 units instead of 0.5, one
        // eighth of the scroll speed.
        take(129);
        assertEquals(2, GameState.scrollSpeed, 0);
        assertEquals(6, GameState.hopStep);
        assertEquals(5, GameState.hopDecay);
        assertEquals(400, GameState.player.sheet.frameDurations[2]);
        assertEquals(0.25f, Game.step(), 1e-4);
        // A speed-up taken while the slow-down lasts is only consumed: the speed stays 2, and a
        // jump still peaks at 130 and lands at 190.
        take(128);
        assertEquals(2, GameState.scrollSpeed, 0);
        assertEquals(130, Game.jump(20));
        assertEquals(190, GameState.player.position.top);

        // Pickup 130 sets animState 0 and lifts the player's top to 140. A tall block passed in
        // that state costs no life.
        take(130);
        assertEquals(0, GameState.player.animState);
        assertEquals(140, GameState.player.position.top);
        assertEquals("the game's one timer runs every effect", timerThreads, timerThreads());
        Game.passBy(Game.place(122, 4));
        assertEquals(4, GameState.lives);
        // animState 3, then 2, marks the landing and then the return to running.
        Game.playUntil("the landing", () -> GameState.player.animState == 3);
        assertEquals(190, GameState.player.position.top);
        Game.playUntil("the run", () -> GameState.player.animState == 2);

        Game.playUntil("the slow-down's end", () -> !GameState.speedBoosted);
        assertNormalSpeed();
    }

    @Test
    public void speedUpDoublesTheSpeedForEightSeconds() throws Exception {
        Game.startFrameByFrame();
        // The speed-up sets speed 8 and a 150 ms running frame, so the camera moves one unit per
        // frame.
        take(128);
        assertEquals(8, GameState.scrollSpeed, 0);
        assertEquals(150, GameState.player.sheet.frameDurations[2]);
        assertEquals(1, Game.step(), 1e-4);
        take(129);
        assertEquals(8, GameState.scrollSpeed, 0);
        long start = System.currentTimeMillis();
        Phone.waitUntil("the speed-up's end", () -> !GameState.speedBoosted);
        // More than six seconds are measured here, which leaves room for the time already spent
        // passing the pickup.
        assertTrue(System.currentTimeMillis() - start > 6000);
        assertNormalSpeed();
    }

    @Test
    public void invertSwapsLeftAndRightForTenSeconds() throws Exception {
        // This test keeps the screen's loop thread running, because steering moves the camera only
        // while a key is held. '4' (52) moves right while flipped and left once the flip ends.
        GameScreen screen = Game.start();
        Game.emptyMap();
        Scene invert = Game.place(127, 4);
        Phone.waitUntil("the invert pickup taken", () -> !Game.has(invert));
        assertTrue(GameState.flipped);
        screen.keyPressed(52);
        Phone.waitUntil("a step right", () -> Game.cameraX() > 1);
        screen.keyReleased(52);
        Phone.waitUntil("the invert's end", () -> !GameState.flipped);
        float x = Game.cameraX();
        screen.keyPressed(52);
        Phone.waitUntil("a step left", () -> Game.cameraX() < x - 1);
        screen.keyReleased(52);
    }

    @Test
    public void questionMarkAppliesOneOfInvertHeartSlowDownOrHelicopter() throws Exception {
        Game.startFrameByFrame();
        // Exactly one of the four effects may show after a question mark is taken.
        take(126);
        int effects = (GameState.flipped ? 1 : 0) + (GameState.lives == 4 ? 1 : 0)
                + (GameState.speedBoosted ? 1 : 0) + (GameState.player.animState == 0 ? 1 : 0);
        assertEquals(1, effects);
        Game.playUntil("the effect's end", () -> !GameState.flipped && !GameState.speedBoosted && GameState.player.animState == 2);
    }
}
