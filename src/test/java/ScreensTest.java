/*
 * Drives the main menu, options, score and help screens on one phone started once for the class,
 * by pressing keys and tapping the canvas that is current, then checking screenshots, saved
 * records and GameMIDlet's static settings. One pixel's colour tells which screen is drawn, and
 * where the selector colour appears tells which menu item is selected. Each test ends back on the
 * main menu so the next can begin with menu(). The options test puts the volume back to 50 for the
 * same reason.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, options, score and help screens, the records they rest on, and rotation. */
public class ScreensTest {
    static final String LINK = "http://facebook.com/ExampleStudio";
    /**
     * The colour at (120, 5) tells the menu, help and about screens apart; SELECTOR is the colour
     * the selector is drawn in.
     */
    static final int MENU = 0x141E3C, HELP = 0x142828, ABOUT = 0x1E1432, SELECTOR = 0xC8C878;

    @BeforeClass
    public static void startPhone() throws Exception {
        // Started once for all tests here, so the screens, records and GameMIDlet statics carry
        // over from one test to the next.
        Phone.start(false);
    }

    static MainMenuCanvas menu() {
        return Phone.waitFor(MainMenuCanvas.class);
    }

    static int[] shot(MainMenuCanvas menu) {
        return Phone.shot(menu::paint);
    }

    /** The item the selector is drawn at: 1 to 6 down the column, 7 in the bottom-right corner. */
    static int selected(MainMenuCanvas menu) {
        int[] shot = shot(menu);
        for (int item = 1; item <= 6; item++) {
            // Items sit 21 pixels apart, so item 1 is sampled at y 121 and item 6 at y 226; 0
            // means the selector was found at none of the seven spots.
            if (Phone.pixel(shot, 40, 100 + item * 21) == SELECTOR) {
                return item;
            }
        }
        return Phone.pixel(shot, 185, 290) == SELECTOR ? 7 : 0;
    }

    static void move(MainMenuCanvas menu, int item) {
        // Steps with key -2, which wraps from 7 back to 1, so any item from 1 to 7 is reached from
        // any start.
        while (selected(menu) != item) {
            menu.keyPressed(-2);
        }
    }

    @Test
    public void menuKeysWrapTheSelectorAndEachItemDoesItsJob() {
        MainMenuCanvas menu = menu();
        assertEquals(1, selected(menu));
        // A fresh menu selects item 1; -1 from there wraps up to 7, and -2 from 7 wraps back to 1.
        menu.keyPressed(-1);
        assertEquals(7, selected(menu));
        menu.keyPressed(-2);
        assertEquals(1, selected(menu));

        move(menu, 4);
        // Item 4 opens help; a second -5 closes it, and the selector is still on 4.
        menu.keyPressed(-5);
        assertEquals(HELP, Phone.pixel(shot(menu), 120, 5));
        menu.keyPressed(-5);
        assertEquals(MENU, Phone.pixel(shot(menu), 120, 5));
        assertEquals(4, selected(menu));

        move(menu, 5);
        // Key 53 also activates item 5, which opens about; a tap at (10, 300) returns to the menu.
        menu.keyPressed(53);
        assertEquals(ABOUT, Phone.pixel(shot(menu), 120, 5));
        menu.pointerPressed(10, 300);
        assertEquals(MENU, Phone.pixel(shot(menu), 120, 5));

        // Item 6 requests quit and item 7 requests LINK, once with -10 and once with -7, giving
        // three requests in that order.
        Phone.requests.clear();
        move(menu, 6);
        menu.keyPressed(-6);
        move(menu, 7);
        menu.keyPressed(-10);
        menu.keyPressed(-7);
        assertEquals(java.util.Arrays.asList("quit", LINK, LINK), Phone.requests);

        move(menu, 2);
        // Items 2 and 3 open the score and options screens and -7 leaves each; the menu is fetched
        // again so that later keys reach the one that is showing.
        menu.keyPressed(-5);
        Phone.waitFor(ScoreScreen.class).keyPressed(-7);
        menu = menu();
        move(menu, 3);
        menu.keyPressed(-5);
        Phone.waitFor(OptionsCanvas.class).keyPressed(-7);
        menu = menu();
        // Item 1 is still selected, so -5 starts the game; the test waits for the state it calls
        // the help picture, then returns to the menu.
        menu.keyPressed(-5);
        Phone.waitFor(GameScreen.class);
        Phone.waitUntil("the help picture", () -> Game.state() == 2);
        Phone.midlet().setMain_canvas();
        Phone.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void menuTapBandsDoTheSameJobs() {
        MainMenuCanvas menu = menu();
        // Taps pick items by row band, whatever is selected: y 120 game, 145 score, 165 options,
        // 190 help, 210 about and 230 quit, with (200, 300) for the link; (40, 290) closes help
        // and about.
        menu.pointerPressed(100, 190);
        assertEquals(HELP, Phone.pixel(shot(menu), 120, 5));
        menu.pointerPressed(40, 290);
        menu.pointerPressed(100, 210);
        assertEquals(ABOUT, Phone.pixel(shot(menu), 120, 5));
        menu.pointerPressed(40, 290);
        assertEquals(MENU, Phone.pixel(shot(menu), 120, 5));
        Phone.requests.clear();
        menu.pointerPressed(100, 230);
        menu.pointerPressed(200, 300);
        assertEquals(java.util.Arrays.asList("quit", LINK), Phone.requests);

        menu.pointerPressed(100, 145);
        Phone.waitFor(ScoreScreen.class).keyPressed(-7);
        menu().pointerPressed(100, 165);
        Phone.waitFor(OptionsCanvas.class).keyPressed(-7);
        menu().pointerPressed(100, 120);
        Phone.waitFor(GameScreen.class);
        Phone.waitUntil("the help picture", () -> Game.state() == 2);
        Phone.midlet().setMain_canvas();
        Phone.waitFor(MainMenuCanvas.class);
    }

    static OptionsCanvas options() {
        move(menu(), 3);
        menu().keyPressed(-5);
        return Phone.waitFor(OptionsCanvas.class);
    }

    @Test
    public void optionsTurnSoundOffAndOnAndStepTheVolumeThenSaveIt() throws Exception {
        // Starting from 50 makes the steps traceable: -3 mutes and -4 unmutes. After -2, six
        // presses of -4 reach 100, not 110, and two presses of -3 drop to 80, so the volume moves
        // by 10 and stops at 100.
        GameMIDlet.volumeSetting = GameMIDlet.soundVolume = 50;
        OptionsCanvas options = options();
        options.keyPressed(-3);
        assertEquals(0, GameMIDlet.soundVolume);
        options.keyPressed(-4);
        assertEquals(50, GameMIDlet.soundVolume);
        options.keyPressed(-2);
        for (int i = 0; i < 6; i++) {
            options.keyPressed(-4);
        }
        assertEquals(100, GameMIDlet.volumeSetting);
        options.keyPressed(-3);
        options.keyPressed(-3);
        assertEquals(80, GameMIDlet.volumeSetting);
        // Leaving with -7 saves the volume as text in record 1 and applies it as the sound volume.
        options.keyPressed(-7);
        Phone.waitFor(MainMenuCanvas.class);
        assertEquals("80", Phone.record(1));
        assertEquals(80, GameMIDlet.soundVolume);

        options = options();
        // Taps at y 130 mute on the left and unmute on the right, and taps at y 200 step the
        // volume; twelve left taps, 120 down, reach the floor of 0 from any level.
        options.pointerPressed(20, 130);
        assertEquals(0, GameMIDlet.soundVolume);
        options.pointerPressed(200, 130);
        assertEquals(80, GameMIDlet.soundVolume);
        options.pointerPressed(100, 200);
        options.pointerPressed(20, 200);
        options.pointerPressed(200, 200);
        options.pointerPressed(200, 200);
        for (int i = 0; i < 12; i++) {
            options.pointerPressed(20, 200);
        }
        assertEquals(0, GameMIDlet.volumeSetting);
        // Key 49 also leaves and saves; afterwards both values are reset to 50 for the tests that
        // follow.
        options.keyPressed(49);
        Phone.waitFor(MainMenuCanvas.class);
        assertEquals("0", Phone.record(1));
        GameMIDlet.volumeSetting = GameMIDlet.soundVolume = 50;
    }

    @Test
    public void scoreScreenShowsTheBestAndGoesBack() {
        // Both -7 and 49 leave the score screen, and the tap at (200, 305) below does the same.
        int[] keys = {-7, 49};
        for (int key : keys) {
            move(menu(), 2);
            menu().keyPressed(-5);
            ScoreScreen score = Phone.waitFor(ScoreScreen.class);
            int[] shot = Phone.shot(score::paint);
            // Any white pixel between x 60 and 119 on row 145 counts as the best player's name
            // being drawn.
            assertTrue("the best player's name", java.util.stream.IntStream.range(60, 120).anyMatch(x -> Phone.pixel(shot, x, 145) == 0xFFFFFF));
            score.keyPressed(key);
            Phone.waitFor(MainMenuCanvas.class);
        }
        menu().pointerPressed(100, 145);
        Phone.waitFor(ScoreScreen.class).pointerPressed(200, 305);
        Phone.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void helpScreenGoesBackToTheMainMenu() {
        for (int key : new int[] {-7, 49}) {
            menu();
            // Opens help straight through the MIDlet rather than from the menu, then checks that
            // both keys return.
            Phone.midlet().next("help");
            Phone.waitFor(HelpCanvas.class).keyPressed(key);
            Phone.waitFor(MainMenuCanvas.class);
        }
    }

    @Test
    public void aLaterStartReadsTheRecordsBack() throws Exception {
        MainMenuCanvas before = menu();
        // Records 1, 3 and 4 are rewritten while the game runs; record 2 is left as it was, and
        // level is expected to read back as 1.
        RecordStore store = RecordStore.openRecordStore("running_santa3d", false);
        store.setRecord(1, "30".getBytes(), 0, 2);
        store.setRecord(3, "777".getBytes(), 0, 3);
        store.setRecord(4, "Ann".getBytes(), 0, 3);
        store.closeRecordStore();
        // Restarting runs the splash again. The wait needs a menu other than the old one, which
        // stays current until the splash hands over, and record 1 then sets both volume fields.
        Phone.midlet().startApp();
        Phone.waitUntil("the splash's hand-over", () -> Phone.current() instanceof MainMenuCanvas && Phone.current() != before);
        assertEquals(30, GameMIDlet.soundVolume);
        assertEquals(30, GameMIDlet.volumeSetting);
        assertEquals(777, GameMIDlet.highScore);
        assertEquals("Ann", GameMIDlet.playerName);
        assertEquals(1, GameMIDlet.level);
    }

    @Test
    public void landscapeShowsOnlyTheNoticeAndTheMenuIgnoresKeysAndTaps() {
        MainMenuCanvas menu = menu();
        // In landscape the menu draws black at (5, 5) and ignores -2 and the quit-band tap; back
        // in portrait, the selector is still on item 1.
        menu.sizeChanged(320, 240);
        int[] shot = shot(menu);
        assertEquals(0, Phone.pixel(shot, 5, 5));
        menu.keyPressed(-2);
        Phone.requests.clear();
        menu.pointerPressed(100, 230);
        assertEquals(java.util.Collections.emptyList(), Phone.requests);
        menu.sizeChanged(240, 320);
        assertEquals(1, selected(menu));

        OptionsCanvas options = options();
        // Options behaves the same way: black in landscape, and its background colour again in
        // portrait.
        options.sizeChanged(320, 240);
        assertEquals(0, Phone.pixel(Phone.shot(options::paint), 5, 5));
        options.sizeChanged(240, 320);
        assertEquals(0x101830, Phone.pixel(Phone.shot(options::paint), 5, 5));
        options.keyPressed(-7);
        Phone.waitFor(MainMenuCanvas.class);
    }
}
