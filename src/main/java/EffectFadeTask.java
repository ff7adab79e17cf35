import java.util.TimerTask;

final class EffectFadeTask extends TimerTask
{
    public final void run() {
        // Starts a slow-down: halves speed and scroll rate and shifts the track transform by 150.
        GameState.gameScreen.trackTransformA.values[2] += 150;
        GameState.speedFactor /= 2.0f;
        GameState.scrollSpeed /= 2.0f;
        GameState.effectActive = false;
    }
}
