/*
 * Holds the running game's state in static fields that ObjectSpawner, Resources and the pickup
 * tasks also read and change, and it runs one game's setup and its collision pass. init must run
 * first, because resetGame and updateCollisions both use the Resources object it stores in stage.
 * resetGame then sets the counters and flags, builds the player sprite, loads the chosen map and
 * replaces the effect timer. Each updateCollisions call places a probe 2.5 below the camera on z
 * and tests it against every non-player sprite, applying obstacle damage or a pickup's effect and
 * removing the sprites whose handler asks for it.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

/**
 * Every field but renderer is static, so a second instance would share and overwrite the same game
 * state.
 */
final class GameState implements Runnable {

    static GameScreen screen;

    /**
     * Set by init and used without a check by resetGame, updateCollisions and ObjectSpawner.spawn,
     * so init must come first.
     */
    static Resources stage;
    Graphics3D renderer;
    static Level currentLevel;
    static Scene player;
    
    static boolean gameActive;
    static boolean gameOver;
    static boolean levelComplete;
    static boolean shieldActive;
    static boolean slowed;
    static boolean flipped;
    /**
     * The speed-up pickup and applySlowdown both set and check this flag, so only one speed change
     * is in force at a time; a second such pickup is simply removed.
     */
    static boolean speedBoosted;
    static boolean transitioning;
    static boolean speedingUp;
    static boolean moveLeft;
    static boolean moveRight;

    /**
     * 4 after resetGame, doubled by the speed-up pickup and halved by applySlowdown.
     */
    static float scrollSpeed;
    /**
     * Kept as scrollSpeed * 5 / 40, so the starting speed of 4 gives 0.5, and both speed pickups
     * scale the two values together.
     */
    static float cameraStep;
    static int mapNumber;
    static int lives;
    static int level;
    static int backgroundY;
    static int backgroundX;
    static int score;
    /**
     * 12 and 10 after resetGame; applySlowdown halves both with integer division.
     */
    static int hopStep;
    static int hopDecay;
    /**
     * Runs the timed ends of the pickups' effects on one thread; each game from the menu cancels
     * the last game's timer, with what it still held, and starts its own.
     */
    static Timer effectTimer;
 
    
    
    GameState() {
    }

    GameState( GameMIDlet midlet) {
    }

    /**
     * Returns false when building Resources throws, so the caller can stop before resetGame runs;
     * on success the stage is set to 30 fps.
     */
    final boolean init(GameScreen screen, boolean fullScreen, Graphics3D graphics3D) {
        try {
            this.renderer = graphics3D;
            GameState.screen = screen;
            stage = new Resources(screen, fullScreen);
            if (stage == null) {
                return false;
            }
            stage.fps = 30;
            stage.stopMusic();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must follow init. A failing player image is only printed, and anything else that throws ends
     * the reset silently at that step, leaving later fields unset.
     */
    final void resetGame() {
        try {

            // Reset stuff.
             slowed = false;
             gameActive = true;
             shieldActive = false;
             flipped = false;
             speedingUp = false;
             speedBoosted = false;
             gameOver = false;
             levelComplete = false;
             scrollSpeed = 4;
             cameraStep = 5.0f * scrollSpeed /40;
             // GameMIDlet.mapNumber picks which mapN.dat file is loaded below.
             mapNumber = GameMIDlet.mapNumber;
             lives = 3;
             level = 1;
             backgroundX = 40;
             score = 0;
             hopStep = 12;

             hopDecay = 10;
             // Timer.cancel drops every task still scheduled from the last game, so no leftover
             // effect end runs in this one; a cancelled Timer takes no new tasks, which is why a
             // fresh one is made.
             if (effectTimer != null) effectTimer.cancel();
             effectTimer = new Timer();

            // Sets the default for the screen
            backgroundY = 0;
            // Creates the player
            try {
                // Scene's animated constructor starts in state 2 and reads sheet.frames[2][0] for
                // its size, so the sheets added here must include that entry; setState later uses
                // 0 for flight and 3 for a hit.
                FrameAnimation animation = new FrameAnimation(5);
                animation.addFrame(FrameAnimation.extractFrames(Image.createImage("/santa_flying.png"), 0, 0, 4, 1, 60, 93), 8);
                animation.addFrame(FrameAnimation.extractFrames(Image.createImage("/jump.png"), 0, 0, 1, 1, 60, 94), 0);
                animation.addFrame(FrameAnimation.extractFrames(Image.createImage("/santa.png"), 0, 0, 6, 1, 61, 100), 300);
                animation.addFrame(FrameAnimation.extractFrames(Image.createImage("/santa_blink.png"), 0, 0, 6, 1, 61, 100), 300);
                animation.addFrame(FrameAnimation.extractFrames(Image.createImage("/jump.png"), 0, 0, 1, 1, 1, 1), 0);
                // With the 240 by 320 stage this is Rect(0, -200, 240, 520).
                Rect bounds = new Rect(0, -200, stage.width, stage.height + 200);
                // This constructor sets type to Resources.PLAYER, which is how updateCollisions
                // and renderSprites skip the player; setPosition then puts it at top 190, the low
                // height the block check compares against.
                player = new Scene(animation, 2, 0, bounds, 0, 0X63);
                player.setPosition(100,190);
                player.setVelocity(0, 0);
                stage.addSprite(player);
            } catch (Exception e) {
                System.out.println("errror:Player:" + e);
            }

            
            currentLevel = new Level(stage);
            
            try
            {
                // Only one character is read, as a check that map.dat opens; the level itself
                // comes from loadMap().
                InputStream input = getClass().getResourceAsStream("map.dat");
                // If map.dat is absent, getResourceAsStream returns null and this constructor
                // throws, so the catch below shows the message.
                InputStreamReader converter = new InputStreamReader(input);

                converter.read();
                converter.close();
            }
            catch(Exception err)
            {
                System.out.println("cannot read map.dat");
                stage.showMessage("can not read map.dat");
            }
            // A false result only shows a message; the game goes on with whatever the level holds.
            if (!currentLevel.loadMap("map"+mapNumber+".dat"))
                 stage.showMessage("can not read map"+ "X"+".dat");
            

        
            // level is first set to mapNumber and then wrapped past 4, so map 6 gives level 2 and
            // map 3 gives level 3; this replaces the level = 1 set above.
            if ((level = mapNumber) > 4) {
                level = mapNumber - 4;
            }

        } catch (Exception e) {
        }
    }



    public final void run() {
       
    }


     /**
      * Needs resetGame first, since it reads player, stage and lives. Types 121 and 122 hurt, and
      * types 126 to 131 trigger pickups; any other type is ignored.
      */
     public final void updateCollisions()
    {
        
        float cameraX = MathUtil.getX(screen.cameraTransform);
        float  cameraY =MathUtil.getY(screen.cameraTransform);
        float cameraZ =MathUtil.getZ(screen.cameraTransform);
        // The probe sits 2.5 below the camera on z, and sprites are tested against that point
        // rather than against the camera itself.
        cameraZ -= 2.5f;

        // Perform the actual collision checks
        Scene probe = new Scene();
        probe.transform = new Transform();
        probe.transform.postTranslate(cameraX, cameraY, cameraZ);
        Vector sprites = stage.sprites;

        // The size is read again on each pass, so removing an element inside the loop keeps the
        // bound correct.
        for (int i = 0; i != sprites.size(); ++i)
        {
            Scene sprite = (Scene)sprites.elementAt(i);
            boolean removeSprite = false;
            if (sprite.type != Resources.PLAYER)
            {
                float probeZ = MathUtil.getZ(probe.transform);
                float spriteZ = MathUtil.getZ(sprite.transform);
                float probeX = MathUtil.getX(probe.transform);
                float spriteX = MathUtil.getX(sprite.transform);

                // Only z and x are compared. For example, with the probe at x 0, z 7.5 and a
                // sprite at x 1, z 7, dz is 0.5 and dx is 1, so they collide; a sprite at x 1.5
                // would not.
                boolean collided =     Math.abs(probeZ - spriteZ) < 1 && Math.abs(probeX - spriteX) < 1.5;
                if (collided)
                {
                    // State 0 is the flight state that startFlight sets, so while flying nothing
                    // is hit or picked up and no sprite is removed.
                    if(player.animState != 0) {
                        if (sprite.type == 121)
                        {
                            // Hurts only when the player is low (top >= 170; the start is 190 and
                            // a flight lifts it to 140) and not already in hit state 3. Blocks
                            // are never removed, so the same one can hit again once state 3 ends.
                            if (player.animState != 0 && player.animState != 3 && player.position.top >= 170) {
                                player.setState(3, false, 5);
                                lives--;
                                if (lives <= 0) {
                                    Restarter.startDeathSequence();
                                }
                            }
                        } else if (sprite.type == 126)
                        {
                            Random rand = new Random();
                            // nextInt(4) returns 0 to 3, so each of the first four cases has an
                            // equal chance.
                            int lucky = rand.nextInt(4);

                            switch (lucky)
                            {
                                case 0:
                                    removeSprite = ObjectSpawner.invertControls();
                                    break;
                                case 1:
                                    removeSprite = ObjectSpawner.addLife();
                                    break;
                                case 2:
                                    removeSprite = ObjectSpawner.applySlowdown();
                                    break;
                                case 3:
                                    removeSprite = ObjectSpawner.startFlight();
                                    break;
                                case 4:
                                    removeSprite = ObjectSpawner.addLife();
                                    break;
                                default:
                                    removeSprite = true;
                            }
                        } else if (sprite.type == 127)
                        {
                            removeSprite = ObjectSpawner.invertControls();
                        } else if (sprite.type == 128)
                        {
                            if (speedBoosted)
                                removeSprite = true;
                            else
                            {
                                // The frame duration, scrollSpeed and cameraStep change together
                                // here, so the timed task that ends the boost has all three to
                                // restore.
                                speedBoosted = true;
                                player.sheet.frameDurations[2] -= 150;
                                scrollSpeed *= 2.0f;
                                cameraStep *= 2.0f;

                                // Scheduled on the shared effect timer, so starting a new game
                                // cancels it along with the other effects; what EffectFadeTask
                                // changes after 8 s is set in that class.
                                Timer timer = effectTimer;
                                EffectFadeTask task2 = new EffectFadeTask();
                                timer.schedule(task2, 8000);
                                removeSprite = true;
                            }
                        } else if (sprite.type == 129)
                        {
                            removeSprite =  ObjectSpawner.applySlowdown();
                        } else if (sprite.type == 130)
                        {
                            removeSprite =  ObjectSpawner.startFlight();


                        } else if (sprite.type == 131)
                        {
                            removeSprite =  ObjectSpawner.addLife();
                        } else if (sprite.type == 122)
                        {
                            // Unlike type 121 there is no height check, so the tall block hurts
                            // even during a raised position; it is also never removed.
                            if (player.animState != 0 && player.animState != 3)
                            {
                                player.setState(3, false, 5);
                                lives--;

                                if (lives <= 0) {
                                    Restarter.startDeathSequence();
                                }
                            }
                        }

                        if (removeSprite) {
                            // Decrementing i makes the loop's ++i land on the element that moved
                            // into slot i, so no sprite is skipped.
                            sprites.removeElementAt(i);
                            --i;
                        }}

                }
            }
        }

    }
}
