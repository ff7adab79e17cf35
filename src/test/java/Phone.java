import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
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

    static void start(boolean noAd) throws Exception {
        adServer = AdServer.start(0, noAd);
        startWithProxy(adServer.getAddress().getPort());
    }

    static void startWithProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "GameMIDlet"});
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Keeps the links and quits for the tests; a quit leaves the game in place to be read.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "platformRequest":
                            requests.add((String) args[0]);
                            return false;
                        case "notifyDestroyed":
                            requests.add("quit");
                            return null;
                        case "destroyMIDletContext":
                            return null;
                        default:
                            try {
                                return method.invoke(host, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                }));
    }

    static GameMIDlet midlet() {
        return (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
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
        RecordStore store = RecordStore.openRecordStore("running_santa3d", false);
        try {
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }
}
