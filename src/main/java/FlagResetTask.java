import java.util.TimerTask;

final class FlagResetTask extends TimerTask
{
    public final void run() {
        // Ends the pending-reset period scheduled by this timer.
        GameState.resetPending = false;
    }
}
