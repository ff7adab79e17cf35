import java.util.TimerTask;

final class EffectFadeTask extends TimerTask
{
    public final void run() {
        // Ends the speed-up: halves speed and scroll rate again and restores the frame duration.
        GameState.player.sheet.frameDurations[2] += 150;
        GameState.cameraStep /= 2.0f;
        GameState.scrollSpeed /= 2.0f;
        GameState.speedBoosted = false;
    }
}
