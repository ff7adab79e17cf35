import java.util.Timer;

import javax.microedition.m3g.Transform;

public final class ObjectSpawner
{

    /**
     * While transitionTimer is positive, each call only counts it down, so nothing spawns for that
     * many calls. xCoor maps to 3D x as xCoor / 20 - 7 (140 gives 0, 0 gives -7), and zCoor is
     * used directly as z. Unknown codes spawn nothing.
     */
    public static void spawn(int xCoor, int obj, int zCoor)
    {
        if (GameState.currentLevel.transitionTimer > 0)
        {
            GameState.currentLevel.transitionTimer -= 1;
            return;
        }


        {
            if (obj == 121)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);
                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);

            }
            else if (obj == 122)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -1.8f, zCoor);
                // The tall block is stretched twice in y and lifted one unit above the base used
                // by the other objects.
                tmat.postScale(1, 2, 1);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 126)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }
            else if (obj == 127)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 128)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 129)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 130)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 131)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }else if (obj == 132)
            {
                Transform tmat = new Transform();
                tmat.postTranslate(xCoor / 20.0f - 7.0f, -2.8f, zCoor);

                Scene sprite = new Scene();
                sprite.setPosition(xCoor, obj);
                sprite.type = obj;
                sprite.transform = tmat;
                GameState.stage.addSprite(sprite);
            }
        }
    }

   
    /**
     * Each pickup schedules on the game's effect timer, and FlagResetTask runs once after 10 s.
     * Returning true lets the caller remove the pickup.
     */
    public static boolean invertControls() {
        GameState.flipped = true;
        Timer timer = GameState.effectTimer;

// Create a task to be executed after the delay
        FlagResetTask task = new FlagResetTask();

// Schedule the task to run once, 10 seconds from now
        timer.schedule(task, 10000L);
       return true;
    }


    public static boolean applySlowdown() {
                // speedBoosted is shared with the speed-up pickup, so only one speed effect is
                // active at a time. A second pickup is consumed without stacking.
                if (GameState.speedBoosted) {
            return true;
        }

GameState.speedBoosted=true;
// Longer frames slow the state 2 animation.
GameState.player.sheet.frameDurations[2]+=100;
       GameState. scrollSpeed /= 2.0f;
       GameState. cameraStep /= 2.0f;
      // Integer halving truncates odd values: hopStep 12 becomes 6, but a hopDecay of 5
      // would become 2.
      GameState.  hopStep /= 2;
       GameState. hopDecay /=2;

            Timer timer = GameState.effectTimer;
// Create a task to be executed after the delay
            EffectEndTask task = new EffectEndTask();

// Schedule the task to run once, 10 seconds from now
            timer.schedule(task, 10000L);
return true;
    }

    public static boolean startFlight() {

        // State 0 makes updateCollisions() ignore every obstacle and pickup, and the player is
        // also lifted 50 px. BonusTask2 runs once after 5 s.
        GameState.player.setState(0,false,-1);
        GameState.player.position.top-=50;
        Timer timer = GameState.effectTimer;
// Create a task to be executed after the delay
        BonusTask2 task = new BonusTask2();

// Schedule the task to run once, 5 seconds from now
        timer.schedule(task, 5000L);
        return true;
    }

    public static boolean addLife() {

        // Lives have no upper limit.
        GameState.lives++;
        
        return true;
    }
}
