/*
 * Stage support for the game: the fixed 240 by 320 size, the frame rate, the shared sprite list
 * and the looping background music. addSprite and renderSprites work on the same Vector that
 * GameState.updateCollisions walks and trims. renderSprites draws each non-player sprite with the
 * mesh GameScreen holds for its type and drops any sprite whose z has passed the camera. run loads
 * and starts the MIDI music on whichever thread runs it, and stopMusic stops and closes that
 * music.
 */
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class Resources implements Runnable {

    private GameScreen screen;

    /**
     * Null until run succeeds.
     */
    private Player music;

    int fps;
    int width;
    
    int height;


    /**
     * The player, added by resetGame, stays in this list; both renderSprites and updateCollisions
     * skip it by type and never remove it.
     */
    Vector sprites;
    /**
     * The type that Scene's animated constructor gives the player.
     */
    final static int PLAYER = 99;
    
    Resources(GameScreen screen, boolean fullScreen) {
        try {
            this.screen = screen;
            // These sizes are fixed; the screen and fullScreen arguments don't change them.
            width = 240;
            height = 320;
            sprites = new Vector();
        } catch (Exception e) {
        }
    }


    /**
     * Music is stopped before the error is shown, so the sound does not continue behind the
     * message.
     */
    final void showMessage(String message) {
        stopMusic();
        screen.showError(message);
    }

    final void addSprite(Scene s) {
        // Null is ignored, so every element is a Scene that is not null, which the casts in
        // renderSprites and updateCollisions rely on.
        if (s != null) {
            sprites.addElement(s);
        }
    }

    final void renderSprites(Graphics3D graphics3D) {
        for (int i = 0; i < sprites.size(); i++) {
            Scene s = (Scene) sprites.elementAt(i);
            if(s.type == PLAYER)
                continue;
            // Sprites whose z is greater than the camera's are dropped rather than drawn; since
            // spawned sprites only move through their transforms, this is where passed obstacles
            // and pickups leave the list.
            if(MathUtil.getZ(s.transform) > GameState.screen.getCameraZ())
            {
                sprites.removeElement(s);
                // Stepping i back keeps the next element, which has shifted into slot i, from
                // being skipped.
                i--;
            }
            else{
                  // Types outside 121, 122 and 126 to 132 are neither drawn nor removed here until
                  // they pass the camera.
                  switch (s.type) {
                    case 121:
                        graphics3D.render(GameState.screen.blockMesh, s.transform);
                        break;
                    case 122:
                        graphics3D.render(GameState.screen.tallBlockMesh, s.transform);
                        break;
                    case 126:
                        graphics3D.render(GameState.screen.questionMesh, s.transform);
                        break;
                    case 127:
                        graphics3D.render(GameState.screen.invertMesh, s.transform);
                        break;
                    case 128:
                        graphics3D.render(GameState.screen.speedUpMesh, s.transform);
                        break;
                    case 129:
                       graphics3D.render(GameState.screen.slowDownMesh, s.transform);
                        break;
                    case 130:
                        graphics3D.render(GameState.screen.helicopterMesh, s.transform);
                        break;
                    case 131:
                        graphics3D.render(GameState.screen.heartMesh, s.transform);
                        break;
                    case 132:
                        graphics3D.render(GameState.screen.scoreMesh, s.transform);
                        break;
            }
            }
        }
    }

   

    public final void run() {
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
            // A loop count of -1 makes the MIDI play without end; realize is needed before
            // getControl can return the VolumeControl.
            music.setLoopCount(-1);
            music.realize();
            VolumeControl vc = (VolumeControl) music.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(GameMIDlet.soundVolume);
            }
            music.start();
        } catch (Exception e) {
            System.out.println("exception in music" + e);
        }
    }

    final void stopMusic() {
        try {
            // When the volume is 0 the music is left as it is; if run never created a player, the
            // call throws and the catch ignores it.
            if (GameMIDlet.soundVolume != 0) {
                music.stop();
                music.close();
            }
        } catch (Exception e) {
        }
    }
}
