/*
 * Drives the app's screen flow. The first startApp call hands control to an ad manager built from
 * a config table, and any later call runs startMainApp, which loads or seeds the saved settings
 * and then shows the menu screen. Each transition method clears the image fields of the screen
 * being left, hints a garbage collection and then builds the next screen, so the old images can be
 * freed before the new ones load. next chooses the game, score, help or options screen from a
 * string, and the setMain methods return to the main menu. constructorMainApp must run before
 * startMainApp, because it sets display and instance.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements Runnable, CommandListener {

    Display display;
    private static GameScreen gameScreen;
    private ScoreScreen scoreScreen;
    private MenuScreen menuScreen;
    private OptionsCanvas optionsScreen;
    private static MainMenuCanvas mainMenu;
    AdOverlay adOverlay;
    private static AboutScreen aboutScreen;
    private static HelpCanvas helpScreen;
    private boolean configLoaded;
    static int soundVolume;
    static int volumeSetting;
    static int level;
    private RecordStore recordStore;
    static int mapNumber;
    static boolean wrongOrientation;
    private TextBox nameBox;
    static int highScore;
    static String playerName;
    static String enteredName;
    static Hashtable configHashTable;
    /**
     * This flag is static, which lets startApp tell its first call apart from later ones.
     */
    static boolean isStartInstanceRunning;
    private static GameMIDlet instance;
    static Image adImage=null;
    static String adLink="noAd";


   /**
    * Sets the defaults that get saved when no stored records can be read, along with the instance
    * and display that the other methods use.
    */
   public void constructorMainApp() {
        soundVolume = 50;
        volumeSetting = soundVolume;
        this.instance = this;
        level = 1;
        highScore = 500;
	
	//default player name
        playerName="Player";
	//enteredName is the name typed in by the user
        enteredName="";
	//by default config hasnt been loaded
        configLoaded=false;
        display = Display.getDisplay(instance);

    }




    /**
     * Records 1 to 4 hold sound volume, level, high score and player name as text, in that order,
     * because addRecord assigns ids 1, 2, 3, 4 on a fresh store.
     */
    public void startMainApp() {
        try {
            try {
                byte highArray[] = new byte[100];
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                // getRecord throws if the record is missing or longer than the 100-byte buffer,
                // and either case sends control to the seeding branch below.
                int recordLength=recordStore.getRecord(1,highArray,0);
                soundVolume = Integer.parseInt(new String(highArray,0,recordLength));
                recordStore.closeRecordStore();
                // The store is reopened for each record; passing true creates it if it does not
                // exist yet.
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordLength=recordStore.getRecord(2,highArray,0);
                level = Integer.parseInt(new String(highArray,0,recordLength));
                recordStore.closeRecordStore();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordLength=recordStore.getRecord(3,highArray,0);
                highScore = Integer.parseInt(new String(highArray,0,recordLength));
                recordStore.closeRecordStore();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordLength=recordStore.getRecord(4,highArray,0);
                playerName = new String(highArray,0,recordLength);
                recordStore.closeRecordStore();
            }
            catch(Exception e) {
                // Reached on first run or any read or parse failure; addRecord appends, so on a
                // store that already holds records the new values get ids past 4 and are never
                // read back. The store left open by the failed read is closed first.
                recordStore.closeRecordStore();
                byte volumeArray[] = (new Integer(soundVolume)).toString().getBytes();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordStore.addRecord(volumeArray,0,volumeArray.length);
                recordStore.closeRecordStore();

                byte levelArray[] = (new Integer(level).toString()).getBytes();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordStore.addRecord(levelArray,0,levelArray.length);
                recordStore.closeRecordStore();

                byte highScoreArray[] = (new Integer(highScore).toString()).getBytes();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordStore.addRecord(highScoreArray,0,highScoreArray.length);
                recordStore.closeRecordStore();


                byte nameArray[] = playerName.getBytes();
                recordStore = RecordStore.openRecordStore("running_santa3d",true);
                recordStore.addRecord(nameArray,0,nameArray.length);
                recordStore.closeRecordStore();
            }

            // volumeSetting starts from the loaded volume; the options screen changes and saves it.
            volumeSetting = soundVolume;

            // The new TextRenderer is not stored.
            new TextRenderer();
            menuScreen = new MenuScreen(instance);
            display.setCurrent(menuScreen);
        }
        catch(Throwable t) {
            // Any failure, including one while seeding the records, is printed here and no menu is
            // shown.
            System.out.println("Exception startapp of midlet:ads"+t);
        }
    }

    public void quitMyApp() {
        try
        {
            // destroyApp is empty in this class, so the only effect is telling the platform to end
            // the app.
            instance.destroyApp(true);
            instance.notifyDestroyed();
        }
        catch(Exception e) {
        }
    }


    public void Go() {
        try {
            // Images are cleared before the screen reference is dropped, so gc can reclaim them
            // before MainMenuCanvas loads its own.
            menuScreen.infoImage=null;
            menuScreen.connectingImage=null;
            menuScreen.retryImage=null;
            menuScreen.yesImage=null;
            menuScreen.noImage=null;
            menuScreen.backgroundImage=null;
            menuScreen=null;
            Runtime.getRuntime().gc();
        }
        catch(Exception e) {
            System.out.println("Error:93jc8"+e);
        }
        mainMenu = new MainMenuCanvas(instance);
        display.setCurrent(mainMenu);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean condition) {
    }



    public void next(String next) {
        try {
            mainMenu.menuImage=null;
            mainMenu.aboutImage=null;
            mainMenu.backImage=null;
            mainMenu.placeholderImage=null;
            mainMenu.spareImage=null;
            mainMenu.backgroundImage=null;
	    mainMenu.helpImage=null;
	    mainMenu.selectorImage=null;
            mainMenu=null;
        }
        catch(Exception e) {
        }
        // Unlike in Go, the gc hint runs even when clearing the images fails.
        Runtime.getRuntime().gc();
        try {

            // Any string other than the four below creates no new screen.
            if(next.equals("start")) {

                try {
                    // If construction fails, the error is printed and the display is left
                    // unchanged.
                    gameScreen = new GameScreen(instance,false);
                    display.setCurrent(gameScreen);
                }

                catch(Exception e) {
                    System.out.println("Error:895095kf"+e);
                }
            }
            else if(next.equals("score")) {
                scoreScreen = new ScoreScreen(instance);
                display.setCurrent(scoreScreen);
            }
            else if(next.equals("help")) {
                helpScreen = new HelpCanvas(instance);
                display.setCurrent(helpScreen);
            }
            else if(next.equals("options")) {
                optionsScreen = new OptionsCanvas(instance);
                display.setCurrent(optionsScreen);
            }
        }
        catch(Exception e) {
        }

    }
     protected void startApp() {
        // Every call after the first goes straight to the app and skips the ad setup.
        if(isStartInstanceRunning)  {
            startMainApp();
            return;
        }
        isStartInstanceRunning = true;   // flag set to true
        // Asks the ad manager to show an ad at start and to make viewing it mandatory.
        configHashTable = new Hashtable();
        configHashTable.put("showAt","start");
        configHashTable.put("appId","YOUR_APP_ID");
        configHashTable.put("viewMandatory","true");
        VservManager vm = new VservManager(this, configHashTable);
        vm.showAtStart();
    }
    public void setMain_about() {
        try{
            aboutScreen.midlet = null;
            aboutScreen.backImage = null;
            aboutScreen = null;
        }
        catch(Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }

    public void setMain_help() {
        try{
            helpScreen.backImage=null;
            helpScreen.midlet=null;
	    helpScreen=null;
        }
        catch(Exception e) {
        }
        Runtime.getRuntime().gc();
        // Each release has its own try, so a screen that is already null fails only inside that
        // try and the other release still runs.
        try {
            optionsScreen.optionSelectorImage = null;
            optionsScreen.backgroundImage = null;
            optionsScreen = null;
        }
        catch(Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }

    public void setMain_canvas() {
        try{
            // The game flags go off first; then the shared game state, meshes, transforms and
            // players are cleared so that nothing keeps the level alive. An exception partway
            // through skips the rest of the clearing, but setMain and refreshAd still run.
            gameScreen.gameOver = false;
            gameScreen.pauseMenuShown = false;
            gameScreen.running = false;
            GameState.stage.sprites.removeAllElements();
            GameState.stage.sprites = null;
            GameState.stage = null;
            Level.heartImages = null;
            GameState.currentLevel = null;
            GameState.player.sheet.frames= null;
            GameState.player.sheet = null;
            GameState.player = null;
            GameScreen.gameLogic.renderer = null;
            GameScreen.gameLogic = null;
            gameScreen.pauseButtonImage = null;
            gameScreen.pauseMenuImage = null;
            gameScreen.selectorImage = null;
            GameScreen.currentGraphics = null;
            gameScreen.deadSoundPlayer = null;
            gameScreen.musicPlayer = null;
            gameScreen.camera = null;
            gameScreen.blocksAppearance = null;
            gameScreen.blockMesh = null;
            gameScreen.tallBlockMesh = null;
            gameScreen.heartMesh = null;
            gameScreen.helicopterMesh = null;
            gameScreen.slowDownMesh = null;
            gameScreen.speedUpMesh = null;
            gameScreen.invertMesh = null;
            gameScreen.trackTransformA = null;
            gameScreen.trackTransformB = null;
            gameScreen.sceneGroup = null;
            gameScreen.questionMesh = null;
            gameScreen.scoreMesh = null;
            gameScreen.wallTransform = null;
            gameScreen.tileVectors = null;

            gameScreen = null;
	    if(adOverlay!=null)  {
		    adOverlay.adImage = null;
		    adOverlay.closeImage = null;
		    adOverlay.backgroundImage = null;
		    adOverlay.buttonImage = null;
		    adOverlay = null;
	    }
        }
        catch(Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
        // Once the main menu is showing, the ad server is probed on a separate thread.
        refreshAd();
    }

    public void setMain() {
        try{
            mainMenu = new MainMenuCanvas(instance);
            display.setCurrent(mainMenu);
        }
        catch(Exception e) {
        }
    }

    public void ErrorQuit(String error) {
         // Plays the error sound, stops the game, blocks the calling thread for 4 s and then
         // exits. gameScreen must be non-null here.
         AlertType.ERROR.playSound(display);
	 System.out.println("ErrorQuit:"+error);
         gameScreen.running=false;
        try {
            Thread.sleep(4000);
        }
        catch(Exception e) {
        }
         destroyApp(true);
         notifyDestroyed();
    }

    public void refreshAd() {
        // Each call starts a new thread whose run method probes the ad server, keeping that work
        // off the caller's thread.
        Thread t = new Thread(this);
        t.start();
    }

    public void run() {
        MenuScreen.probeAdServer();
    }

    public void setMain_score() {
        try{
            scoreScreen.scoreImage = null;
            scoreScreen.fontImage = null;
            scoreScreen = null;
            Runtime.getRuntime().gc();
        }
        catch(Exception e) {
        }
        setMain();
    }

    public void setNameBox() {
        // Accepts any input of up to 8 characters.
        nameBox = new TextBox("Enter name:","",8,TextField.ANY);
        Command okCmd = new Command("OK",Command.OK,0);
        nameBox.addCommand(okCmd);
        nameBox.setCommandListener(this);
        display.setCurrent(nameBox);
    }

    public void commandAction(Command c, Displayable d) {

        // There is no return after notifyDestroyed, so the label check below still runs.
        if (c.getCommandType() == Command.EXIT)
            notifyDestroyed();
        String label = c.getLabel();
        if (label.equals("OK"))
        {
            try
            {
                enteredName = nameBox.getString();
                // Every '|' in the entered name becomes a space.
                enteredName = enteredName.replace('|',' ');
                // Marks the game as over and refreshes the screen, clears the transition flag that
                // Restarter sets, and shows the game screen again.
                GameState.screen.gameOver = true;
                GameState.screen.refresh();
                GameState.transitioning = false;
                display.setCurrent(gameScreen);

            }

            catch(Exception e) {System.out.println("error:32jcu"+e);}
        }

    }


}
