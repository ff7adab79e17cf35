import java.util.TimerTask;

final class FlagResetTask extends TimerTask
{
    public final void run() {
        // Ends the swapped steering of the invert pickup.
        GameState.flipped = false;
    }
}
