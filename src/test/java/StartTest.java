/*
 * Starts the phone fresh and checks that, once the splash reaches the menu, records 1 to 4 hold
 * their defaults and the ad link and image were fetched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashFetchesTheAdThenShowsTheMainMenuAndTheDefaultRecords() throws Exception {
        Phone.start(false);
        Phone.waitFor(MainMenuCanvas.class);
        assertEquals("50", Phone.record(1));
        assertEquals("1", Phone.record(2));
        assertEquals("500", Phone.record(3));
        assertEquals("Player", Phone.record(4));
        assertEquals("http://m2m1.inner-active.com/click?ad=1&src=game", GameMIDlet.adLink);
        assertNotNull(GameMIDlet.adImage);
    }
}
