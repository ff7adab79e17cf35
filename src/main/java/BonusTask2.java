import java.util.TimerTask;

final class BonusTask2 extends TimerTask
{
    public final void run() {
        // Adds a bonus, then 50 bonus points directly to the renderer's counter.
        GameState.gameScreen.spawnBonus(3, false, 2);
        final Graphics3DButEvenBetter3D graphics3D;
        (graphics3D = GameState.gameScreen.graphics3D).bonusPoints += 50;
    }
}
