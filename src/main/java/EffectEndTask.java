/*
 * Timer task that ends a timed effect: clears speedBoosted, doubles camera, scroll and hop values,
 * and shortens frame 2 by 100.
 */
import java.util.TimerTask;

final class EffectEndTask extends TimerTask
{
    public final void run() {
        GameState.player.sheet.frameDurations[2] -= 100;
        GameState.cameraStep *= 2.0f;
        GameState.scrollSpeed *= 2.0f;
        GameState.speedBoosted = false;
        GameState.hopStep <<= 1;
        GameState.hopDecay <<= 1;
    }
}
