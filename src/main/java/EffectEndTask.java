import java.util.TimerTask;

final class EffectEndTask extends TimerTask
{
    public final void run() {
        // Reverses the slow-down effect: adds back the speed and multipliers halved when it began.
        GameState.gameScreen.trackTransformA.values[2] -= 100;
        GameState.speedFactor *= 2.0f;
        GameState.scrollSpeed *= 2.0f;
        GameState.effectActive = false;
        GameState.bonusMultiplier <<= 1;
        GameState.scoreMultiplier <<= 1;
    }
}
