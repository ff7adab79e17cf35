import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

/** Plays GameScreen: from the main menu's start to the run, then frame by frame where a test asks. */
final class Game {
    static GameScreen screen;
    /**
     * One 240x320 target is shared by all frames; only the game state matters here, not the
     * picture.
     */
    private static final Image image = Image.createImage(240, 320);

    /** Goes to the main menu (leaving any game as its exit does), starts a game and presses a key. */
    static GameScreen start() {
        if (!(Phone.current() instanceof MainMenuCanvas)) {
            // Leaving through the midlet ends any game first, as the exit does.
            Phone.midlet().setMain_canvas();
        }
        // -5 on the main menu starts a game.
        Phone.waitFor(MainMenuCanvas.class).keyPressed(-5);
        screen = Phone.waitFor(GameScreen.class);
        // State 2 is the help picture, and a key press ('0', code 48) starts the run from it.
        Phone.waitUntil("the help picture", () -> state() == 2);
        screen.keyPressed(48);
        Phone.waitUntil("the run", () -> GameState.gameActive);
        return screen;
    }

    /** Starts a game and ends the screen's loop thread, so that each frame() call plays one frame. */
    static GameScreen startWithTheMap() throws InterruptedException {
        start();
        // Clearing running ends the screen's own loop. The sleep lets its last frame finish, so
        // that no second thread moves the game.
        screen.running = false;
        Thread.sleep(300);
        return screen;
    }

    /** The same on an empty map, so that only the objects a test places meet the player. */
    static GameScreen startFrameByFrame() throws InterruptedException {
        startWithTheMap();
        emptyMap();
        return screen;
    }

    static void emptyMap() {
        for (int[] row : GameState.currentLevel.tiles) {
            // '0' is the empty tile, so nothing spawns.
            Arrays.fill(row, '0');
        }
    }

    static int state() {
        try {
            // state is private and static, so it is read by reflection with a null instance, as a
            // byte.
            Field state = GameScreen.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getByte(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One frame: a paint, on the event thread as the emulator's own paints run. */
    static void frame() {
        // A paint advances the game, so one paint is one frame.
        Phone.onEventThread(() -> screen.paint(image.getGraphics()));
    }

    static void press(int key) {
        Phone.onEventThread(() -> screen.keyPressed(key));
    }

    static void tap(int x, int y) {
        Phone.onEventThread(() -> screen.pointerPressed(x, y));
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Plays frames at about the loop's pace for the given time, so that timers and animations run. */
    static void play(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(30);
        }
    }

    /** How far the camera moves forward in one frame. */
    static float step() {
        float z = cameraZ();
        frame();
        // The camera moves towards smaller z, so the step is positive: 0.5 at normal speed.
        return z - cameraZ();
    }

    /** Presses '5' and plays the frames; returns the highest the player's top rose. */
    static int jump(int frameCount) {
        screen.keyPressed(53);
        int highest = GameState.player.position.top;
        for (int i = 0; i < frameCount; i++) {
            frame();
            // A smaller top is higher on screen, so the minimum is the peak. Going from 190 to 130
            // is a 60-pixel rise.
            highest = Math.min(highest, GameState.player.position.top);
        }
        return highest;
    }

    static int[] shot() {
        // The array lets the lambda hand the pixels back.
        int[][] shot = new int[1][];
        Phone.onEventThread(() -> shot[0] = Phone.shot(screen::paint));
        return shot[0];
    }

    static float cameraX() {
        return MathUtil.getX(screen.cameraTransform);
    }

    static float cameraZ() {
        return screen.getCameraZ();
    }

    /** Spawns an object of the type in the camera's lane, 'ahead' units ahead of the collision point. */
    static Scene place(int type, int ahead) {
        // 2.5 is the gap from the camera to its collision point, and smaller z is further ahead.
        // With camera -10 and ahead 4: round(-12.5) - 4 = -12 - 4 = -16.
        int z = Math.round(cameraZ() - 2.5f) - ahead;
        // The lane is the camera x shifted by 7 and scaled by 20, so camera x 0 gives 140.
        ObjectSpawner.spawn(Math.round((cameraX() + 7) * 20), type, z);
        return (Scene) GameState.stage.sprites.lastElement();
    }

    /** Plays frames until the camera's collision point has left the object behind. */
    static void passBy(Scene object) {
        float z = MathUtil.getZ(object.transform);
        // Stops once the collision point is 1.5 past the object; 100 frames is the limit.
        for (int i = 0; cameraZ() - 2.5f > z - 1.5f; i++) {
            assertTrue("the camera moves on", i < 100);
            frame();
        }
    }

    /** Plays frames at the loop's pace until the condition holds. */
    static void playUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(what, i < 400);
            play(30);
        }
    }

    /** Loses the last life on a block, then plays the death sequence to its end. */
    static void die() {
        // With one life left, a single hit ends the game.
        GameState.lives = 1;
        // 121 is the low block, which hurts a player on the ground.
        place(121, 4);
        // After 200 frames the death sequence counts as stuck.
        for (int i = 0; GameState.gameActive; i++) {
            assertTrue("the death sequence ends", i < 200);
            frame();
        }
    }

    static boolean has(Scene object) {
        return GameState.stage.sprites.contains(object);
    }
}
