/*
 * Points the phone's HTTP proxy at a loopback port, held first by a socket that never answers and
 * later by AdServer. This drives the splash through connecting, failing, retrying and handing over
 * to the main menu. MenuScreen's private prompt flags are read by reflection to tell which prompt
 * is up.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

public class SplashTest {
    static final int BACKGROUND = 0x101830, TEXT = 0x7080A0;

    /** Waits for the retry prompt, and as long again as a person takes to read it. */
    static void awaitRetry(MenuScreen splash) throws InterruptedException {
        Phone.waitUntil("the retry prompt", () -> showing(splash, "showingRetry"));
        Thread.sleep(200);
    }

    static boolean showing(MenuScreen splash, String prompt) {
        try {
            // A missing field fails the test as an AssertionError.
            Field flag = MenuScreen.class.getDeclaredField(prompt);
            flag.setAccessible(true);
            return flag.getBoolean(splash);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFailedFetchOffersRetryOrQuitAndAFetchThatWorksHandsOverOnce() throws Exception {
        // Bound but never accepting, so the fetch stays on the connecting prompt; -7 pressed
        // meanwhile requests nothing.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        int port = silent.getLocalPort();
        Phone.startWithProxy(port);
        MenuScreen splash = Phone.waitFor(MenuScreen.class);
        assertTrue(showing(splash, "showingConnecting"));
        int[] shot = Phone.shot(splash::paint);
        assertEquals(TEXT, Phone.pixel(shot, 75, 60));
        assertEquals(BACKGROUND, Phone.pixel(shot, 15, 75));
        splash.keyPressed(-7);
        assertEquals(0, Phone.requests.size());

        // Closing it makes the fetch fail. Then -7, 49 and a tap at (200, 300) each request quit,
        // while 53, -5, -6 and -10 each retry into the same failure.
        silent.close();
        awaitRetry(splash);
        assertEquals(TEXT, Phone.pixel(Phone.shot(splash::paint), 15, 75));
        splash.keyPressed(-7);
        splash.keyPressed(49);
        splash.pointerPressed(200, 300);
        assertEquals(Arrays.asList("quit", "quit", "quit"), Phone.requests);
        for (int key : new int[] {53, -5, -6, -10}) {
            splash.keyPressed(key);
            awaitRetry(splash);
        }

        splash.sizeChanged(320, 240);
        assertEquals(0, Phone.pixel(Phone.shot(splash::paint), 5, 5));
        splash.sizeChanged(240, 320);
        assertEquals(BACKGROUND, Phone.pixel(Phone.shot(splash::paint), 5, 5));

        // Serving on the same port lets the retry tap succeed; the 500 ms pause checks that no
        // second hand-over replaces the menu.
        Phone.adServer = AdServer.start(port, false);
        splash.pointerPressed(20, 300);
        MainMenuCanvas menu = Phone.waitFor(MainMenuCanvas.class);
        assertEquals("http://m2m1.inner-active.com/click?ad=1&src=game", GameMIDlet.adLink);
        assertNotNull(GameMIDlet.adImage);
        Thread.sleep(500);
        assertSame(menu, Phone.current());
    }
}
