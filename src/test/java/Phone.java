import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs GameMIDlet in MicroEmulator with no window, in this JVM (one start a JVM: Surefire forks one
 * a test class), with the ad server stand-in on a loopback port behind the proxy settings.
 */
final class Phone {
    /** The links handed to platformRequest, and "quit" for each notifyDestroyed, in order. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static HttpServer adServer;
    private static MIDletContext context;

    /** Starts the game and waits for the splash to hand over to the main menu. */
    static void start(boolean noAd) throws Exception {
        // Port 0 picks a free port; noAd decides what every fetch answers.
        adServer = AdServer.start(0, noAd);
        startWithProxy(adServer.getAddress().getPort());
        waitFor(MainMenuCanvas.class);
    }

    static void startWithProxy(int port) {
        // The game's HTTP fetches go through this proxy, so the local server answers every URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // The screen is 240 by 320, the size that the screens' fixed coordinates and shot()
        // assume.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "GameMIDlet"});
        // The context is kept so that midlet() can register it again after a quit.
        context = MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet());
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Keeps the links and quits for the tests; a quit leaves the game in place to be read.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "platformRequest":
                            requests.add((String) args[0]);
                            // false tells the midlet it need not quit to open the link, so the
                            // game goes on.
                            return false;
                        case "notifyDestroyed":
                            requests.add("quit");
                            return null;
                        // Ignored, so a quit does not tear down the context the tests read.
                        case "destroyMIDletContext":
                            return null;
                        default:
                            try {
                                return method.invoke(host, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the host's own exception rather than the reflective
                                // wrapper.
                                throw e.getCause();
                            }
                    }
                }));
    }

    static GameMIDlet midlet() {
        // A quit unregisters the context; registering it again keeps Display calls working.
        if (MIDletBridge.getMIDletContext(context.getMIDlet()) == null) {
            MIDletBridge.registerMIDletContext(context); // dropped by a quit
        }
        return (GameMIDlet) context.getMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Runs the work on the emulator's event thread, as key events and paints run, and waits for it. */
    static void onEventThread(Runnable work) {
        RuntimeException[] failure = new RuntimeException[1];
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // callSerially queues the work behind pending events, so it runs in order with key events
        // and paints.
        Display.getDisplay(midlet()).callSerially(() -> {
            try {
                work.run();
            } catch (RuntimeException | Error e) {
                // Errors, failed assertions among them, are carried back to the test thread.
                failure[0] = new RuntimeException(e);
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Waits up to 15 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Names the current screen, to show where the game got stuck.
                fail("timed out waiting for " + what + "; the screen is " + current());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T> T waitFor(Class<T> screen) {
        waitUntil(screen.getName(), () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    static String record(int id) throws Exception {
        // false: the store must already exist, because the game creates it.
        RecordStore store = RecordStore.openRecordStore("running_santa3d", false);
        try {
            // Records are read as text in the platform's default charset.
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }

    /** What a painter draws on a 240x320 screen, as 0xRRGGBB pixels row by row. */
    static int[] shot(Consumer<Graphics> painter) {
        Image image = Image.createImage(240, 320);
        painter.accept(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is dropped, so pixels compare as 0xRRGGBB.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static int pixel(int[] shot, int x, int y) {
        // Row by row: (120, 200) is at 200 * 240 + 120 = 48120.
        return shot[y * 240 + x];
    }
}
