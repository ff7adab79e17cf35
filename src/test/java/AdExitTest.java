/*
 * Starts the emulator with an ad server that answers with an ad, then leaves a game three times
 * through the pause menu and checks the ad screen each time. The server is restarted on the same
 * port to switch between an ad and a "No Ad" answer. Fetches run in the background, so each switch
 * is followed by waiting on GameMIDlet.adLink. The test ends by checking that a new game still
 * starts with three lives and normal speed.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leaving a game after a start whose fetch brought an ad: the ad screen, its link and its way back. */
public class AdExitTest {
    static final String LINK = "http://m2m1.inner-active.com/click?ad=1&src=game";

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(false);
    }

    /**
     * Select opens the pause menu, and the tap at (100, 190) lands on its third row, the exit.
     * With an ad loaded, the exit shows AdOverlay.
     */
    static AdOverlay leaveFromPause() throws Exception {
        Game.startFrameByFrame();
        Game.press(-5);
        Game.tap(100, 190);
        return Phone.waitFor(AdOverlay.class);
    }

    /**
     * Every way back must reach the main menu with both the overlay and the player released.
     */
    static void back(Runnable press) {
        Phone.onEventThread(press);
        Phone.waitFor(MainMenuCanvas.class);
        assertNull(Phone.midlet().adOverlay);
        assertNull(GameState.player);
    }

    @Test
    public void exitShowsTheAdWhoseLinkOpensAndWhoseCloseReturnsToTheMainMenu() throws Exception {
        AdOverlay ad = leaveFromPause();
        assertSame(GameMIDlet.adImage, ad.adImage);
        // Expects the ad image's colour at x 120, y 140, the point where paint centres the ad on a
        // 240-wide screen.
        assertEquals(0xC0C0C0, Phone.pixel(Phone.shot(ad::paint), 120, 140));
        Phone.requests.clear();
        Phone.onEventThread(() -> ad.keyPressed(-5));
        Phone.onEventThread(() -> ad.keyPressed(53));
        Phone.onEventThread(() -> ad.pointerPressed(20, 300));
        // Select (-5), '5' (53) and a bottom-left tap each pass the ad link to platformRequest
        // once. The proxy in Phone records each link and returns false, so the midlet does not
        // quit.
        assertEquals(Arrays.asList(LINK, LINK, LINK), Phone.requests);

        // The next fetch answers "No Ad": closing the ad refreshes it in the background.
        int port = Phone.adServer.getAddress().getPort();
        Phone.adServer.stop(0);
        // The same port is reused because the http.proxyPort setting already points at it.
        Phone.adServer = AdServer.start(port, true);
        back(() -> ad.keyPressed(49));
        // adLink becomes "noAd" only once the fetch started by closing the ad has finished.
        Phone.waitUntil("the refreshed ad", () -> GameMIDlet.adLink.equals("noAd"));

        Phone.adServer.stop(0);
        Phone.adServer = AdServer.start(port, false);
        Phone.midlet().refreshAd();
        Phone.waitUntil("an ad again", () -> GameMIDlet.adLink.equals(LINK));
        AdOverlay second = leaveFromPause();
        back(() -> second.keyPressed(-7));
        Phone.waitUntil("an ad again", () -> GameMIDlet.adLink.equals(LINK));
        AdOverlay third = leaveFromPause();
        back(() -> third.pointerPressed(200, 300));

        Game.startFrameByFrame();
        assertEquals(3, GameState.lives);
        assertEquals(0.5f, Game.step(), 1e-4);
    }
}
