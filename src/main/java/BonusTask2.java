import java.util.TimerTask;

final class BonusTask2 extends TimerTask
{
    public final void run() {
        // Ends the helicopter flight: the player blinks twice, then runs, lowered the 50 px it was lifted.
        GameState.player.setState(3, false, 2);
        GameState.player.position.top += 50;
    }
}
