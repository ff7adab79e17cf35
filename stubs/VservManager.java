/*
 * Stand-in for the start-up ad SDK, which no registry serves. It shows no ad and hands control back
 * to the game the way the game expects once the ad is over: constructorMainApp(), then startApp(),
 * whose second call takes the direct branch to startMainApp().
 */
import java.util.Hashtable;

public class VservManager {
    private final GameMIDlet midlet;

    public VservManager(GameMIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.startApp();
    }
}
