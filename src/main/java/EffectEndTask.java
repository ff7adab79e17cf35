import java.util.TimerTask;

final class EffectEndTask extends TimerTask
{
    public final void run() {
        // Reverses the slow-down effect: adds back the speed and multipliers halved when it began.
        GameState.player.sheet.frameDurations[2] -= 100;
        GameState.spawnRate *= 2.0f;
        GameState.scrollSpeed *= 2.0f;
        GameState.speedBoosted = false;
        GameState.spawnInterval <<= 1;
        GameState.maxHealth <<= 1;
    }
}
