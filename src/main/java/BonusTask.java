import java.util.TimerTask;

/**
 * Run by a timer; it only clears a flag, so a second run leaves the same state.
 */
final class BonusTask extends TimerTask
{
    public final void run() {
        // Ends the "Speeding up!" notice that a speed-up tile showed.
        GameState.speedingUp = false;
    }
}
