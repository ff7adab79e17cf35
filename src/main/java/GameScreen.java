/*
 * Runs the game's main screen: a full-screen Canvas whose own thread paces frames, while paint()
 * both advances the game state and draws it. The constructor builds the M3G scene (a textured wall
 * quad inside a group, a camera, a starfield background and an ambient light) and a set of box
 * meshes that share one vertex buffer and differ only in texture, then starts the thread. run()
 * has GameState load the game and shows the help screen, then requests one repaint per frame and
 * steers the camera from the left and right flags that the key handlers set. Static GameState
 * fields are the state shared by this class, its input handlers and the game logic. The pause,
 * game-over, restart and exit paths switch GameState.gameActive together with the pauseMenuShown
 * and gameOver flags, and they open, pause, resume and close the music and death-sound players by
 * the IDs 306 and 303.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class GameScreen extends Canvas implements Runnable {
   private static int stateCounter;

   /**
    * Condition of the frame loop in run(). Only showAdScreen clears it, so the loop finishes its
    * current pass and the thread ends.
    */
   boolean running;
   /**
    * Passed to GameState.init in run(). This private flag is read nowhere else in this class.
    */
   private boolean demoMode;

   private Graphics3D graphics3D = null;
   Background background = null;
   Camera camera = null;
   /**
    * Indexed by user ID. Each slot holds an up, a forward and a side vector. The constructor fills
    * only slot 3, the user ID of the wall mesh.
    */
   float[][][] tileVectors;

   Group sceneGroup;
   /**
    * This class changes cameraTransform only by translation and by resetting it to identity. That
    * lets getCameraZ read z straight from the matrix.
    */
   Transform cameraTransform;
   /**
    * sceneGroup is rendered once at trackTransformA and once at trackTransformB in every gameplay
    * frame. The two placements start 30 units apart in z and leapfrog each other as the camera
    * advances.
    */
   Transform trackTransformA;
   Transform trackTransformB;
   Transform wallTransform;
   /**
    * Music position in microseconds. pauseSound(306) saves it, and playSound and resumeSound seek
    * back to it, so paused music continues where it stopped. startNewGame resets it to 0.
    */
   long mediaTime;

   /**
    * Screen phase: 1 after construction, 2 while the help screen waits for a key or a tap, and -1
    * once that screen has been dismissed.
    */
   private static byte state;
   private int menuSelection;

   Player deadSoundPlayer;
   Player musicPlayer;
   /**
    * Static, so the GameState built by the latest constructor call is the one that run() and
    * showAdScreen use.
    */
   static GameState gameLogic;
   private Thread gameThread;
   static GameMIDlet midlet;

   Image pauseMenuImage;
   Image pauseButtonImage;
   Image selectorImage;

   /**
    * Three flags pick what paint draws while GameState.gameActive is false: the help screen (state
    * 2), the pause menu or the game-over screen.
    */
   boolean pauseMenuShown;
   boolean gameOver;
   /**
    * Set only by showAdScreen. After that, keyPressed and pointerPressed ignore all input except
    * the help-screen dismissal.
    */
   private boolean inputLocked;
   /**
    * While true, the non-gameplay screens draw "Please wait..." in place of the "select" label.
    */
   private boolean waitingForLoad;

   /**
    * The Graphics from the most recent paint call. showLoading and showError draw on it from
    * outside paint.
    */
   static Graphics currentGraphics = null;

   /**
    * Camera z that the camera must pass before the track segment behind it moves to the front. It
    * starts at -20 and drops by 30 with each move.
    */
   float nextSegmentZ;
   /**
    * Chooses which track transform moves next. It alternates A, B, A, and so on.
    */
   boolean useFirstTrack;
   /**
    * Shared by blockMesh and tallBlockMesh. The other box meshes each get their own appearance
    * from the factory methods at the end of the class.
    */
   Appearance blocksAppearance;
   Mesh blockMesh;
   Mesh tallBlockMesh;
   Mesh questionMesh;
   Mesh invertMesh;
   Mesh speedUpMesh;
   Mesh slowDownMesh;
   Mesh helicopterMesh;
   Mesh heartMesh;
   Mesh scoreMesh;

   /**
    * Builds the 3D scene and the reusable meshes, loads the HUD images, creates GameState and then
    * starts the game thread. The thread starts last because run() uses gameLogic and graphics3D at
    * once. An exception in the final block is swallowed, and the thread may then never start.
    */
   GameScreen(GameMIDlet midlet, boolean demoMode) {
      this.trackTransformA = new Transform();
      this.trackTransformB = new Transform();
      this.cameraTransform = new Transform();
      this.tileVectors = new float[5][3][3];
      // Track A begins at z 0 and track B at z -30. With nextSegmentZ at -20, the first move
      // happens once the camera passes z -20.
      state = 1;
      this.nextSegmentZ = -20.0F;
      this.trackTransformB.postTranslate(0.0F, 0.0F, -30.0F);
      this.useFirstTrack = true;
      Mesh wallMesh = FrameAnimation.createQuadMesh("/res/wall.png", 162);
      // Perspective correction stops the wall texture from warping across the large, steeply
      // viewed quad.
      wallMesh.getAppearance(0).getPolygonMode().setPerspectiveCorrectionEnable(true);
      float[] up = MathUtil.makeVector(0.0F, 1.0F, 0.0F);
      float[] forward = MathUtil.makeVector(0.0F, 0.0F, 1.0F);
      // side vector: normalized cross product of up and forward
      float[] cross = new float[]{up[1] * forward[2] - up[2] * forward[1], up[2] * forward[0] - up[0] * forward[2], up[0] * forward[1] - up[1] * forward[0]};
      // With up (0,1,0) and forward (0,0,1), the cross product is (1,0,0), so length is 1 and side
      // is the x axis.
      float length = (float)Math.sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2]);
      float[] side = new float[]{cross[0] / length, cross[1] / length, cross[2] / length};
      this.wallTransform = new Transform();
      // Transforms added later apply to the vertices first. The quad is scaled by 15×8×10, turned
      // 90° about z, then -90° about x, and finally moved to (0,-4,-5).
      this.wallTransform.postTranslate(0.0F, -4.0F, -5.0F);
      this.wallTransform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
      this.wallTransform.postRotate(90.0F, 0.0F, 0.0F, 1.0F);
      this.wallTransform.postScale(15.0F, 8.0F, 10.0F);
      wallMesh.setTransform(this.wallTransform);
      this.tileVectors[3][0] = up;
      this.tileVectors[3][1] = forward;
      this.tileVectors[3][2] = side;
      // User ID 3 matches slot 3 of tileVectors. Picking is enabled so the wall can be found by a
      // pick on the scene.
      wallMesh.setUserID(3);
      wallMesh.setPickingEnable(true);
      this.sceneGroup = new Group();
      this.sceneGroup.setUserID(5);
      // The wall is the group's only child here, so rendering sceneGroup twice per frame draws two
      // copies of the wall, one at each track transform.
      this.sceneGroup.addChild(wallMesh);
      this.camera = new Camera();
      // The field of view is 130° vertically. The aspect ratio 0.75 equals the 240×320 viewport
      // set in paint. The near plane is at 0.1 and the far plane at 50, so geometry more than 50
      // units ahead is clipped.
      this.camera.setPerspective(130.0F, 0.75F, 0.1F, 50.0F);
      this.background = new Background();
      // The background is cleared to black, then covered with the starfield. Format 99 is
      // Image2D.RGB. paint later moves a 200×200 crop window over this image.
      this.background.setColor(0);
      Image2D starfield = new Image2D(99, FrameAnimation.loadImage("/starfield.png"));
      this.background.setImage(starfield);
      this.graphics3D = Graphics3D.getInstance();
      Graphics3D renderer = this.graphics3D;
      Light light;
      (light = new Light()).setMode(128);
      light.setIntensity(1.0F);
      renderer.addLight(light, this.trackTransformA);
      Appearance appearance;
      (appearance = new Appearance()).setPolygonMode(new PolygonMode());
      // 160 is CULL_BACK: only the front of each face is drawn.
      appearance.getPolygonMode().setCulling(160);

      // If blocks.png cannot be loaded, the appearance keeps no texture. The meshes are still
      // built and drawn with only the culling setting.
      try {
         Image blocksImage = Image.createImage("/res/blocks.png");
         Image2D blocksImage2D = new Image2D(Image2D.RGBA, blocksImage);
         Texture2D texture;
         (texture = new Texture2D(blocksImage2D)).setBlending(Texture2D.FUNC_REPLACE);
         // Base level with nearest filtering means no mipmaps and no blending between texels.
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      this.blocksAppearance = appearance;
      short[] positions;
      // There are 72 shorts, so 24 vertices with three 2-byte components. They are grouped as six
      // faces of four vertices each: z=1, z=0, x=-1, x=1, y=1 and y=-1. The box spans -1..1 in x
      // and y and 0..1 in z.
      VertexArray positionArray = new VertexArray((positions = new short[]{1, 1, 1, -1, 1, 1, 1, -1, 1, -1, -1, 1, -1, 1, 0, 1, 1, 0, -1, -1, 0, 1, -1, 0, -1, 1, 1, -1, 1, 0, -1, -1, 1, -1, -1, 0, 1, 1, 0, 1, 1, 1, 1, -1, 0, 1, -1, 1, 1, 1, 0, -1, 1, 0, 1, 1, 1, -1, 1, 1, 1, -1, 1, -1, -1, 1, 1, -1, 0, -1, -1, 0}).length / 3, 3, 2);
      positionArray.set(0, positions.length / 3, positions);
      // There are 24 byte normals, where 127 stands for unit length. Each group of four points out
      // of the face that the matching four positions describe.
      byte[] normals = new byte[]{0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, -127, 0, 0, -127, 0, 0, -127, 0, 0, -127, -127, 0, 0, -127, 0, 0, -127, 0, 0, -127, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, -127, 0, 0, -127, 0, 0, -127, 0, 0, -127, 0};
      VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
      normalArray.set(0, normals.length / 3, normals);
      // There are 24 (s,t) pairs. Every face repeats the corners (1,0),(0,0),(1,1),(0,1), so each
      // face shows the whole texture.
      short[] texCoords = new short[]{1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1};
      VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
      texCoordArray.set(0, texCoords.length / 2, texCoords);
      // Six strips of four vertices each give two triangles per strip, one strip per face of the
      // box.
      int[] stripLengths = new int[]{4, 4, 4, 4, 4, 4};
      VertexBuffer vertexBuffer;
      (vertexBuffer = new VertexBuffer()).setPositions(positionArray, 1.0F, null);
      vertexBuffer.setNormals(normalArray);
      vertexBuffer.setTexCoords(0, texCoordArray, 1.0F, null);
      // Start index 0 with these lengths makes the strips read vertices 0–3, 4–7, and so on
      // through 20–23 in order.
      TriangleStripArray strips = new TriangleStripArray(0, stripLengths);
      // All nine box meshes share vertexBuffer and strips and differ only in appearance or scale.
      // A change to the shared arrays therefore changes every box.
      this.blockMesh = new Mesh(vertexBuffer, strips, this.blocksAppearance);
      this.tallBlockMesh = new Mesh(vertexBuffer, strips, this.blocksAppearance);
      // Doubling y makes this box span -2..2 in y, while x and z stay the same.
      this.tallBlockMesh.setScale(1.0F, 2.0F, 1.0F);
      this.questionMesh = new Mesh(vertexBuffer, strips, questionAppearance());
      this.invertMesh = new Mesh(vertexBuffer, strips, invertAppearance());
      this.speedUpMesh = new Mesh(vertexBuffer, strips, speedUpAppearance());
      this.slowDownMesh = new Mesh(vertexBuffer, strips, slowDownAppearance());
      this.helicopterMesh = new Mesh(vertexBuffer, strips, helicopterAppearance());
      this.heartMesh = new Mesh(vertexBuffer, strips, heartAppearance());
      this.scoreMesh = new Mesh(vertexBuffer, strips, scoreAppearance());
      // A width of 320 is taken to mean landscape. paint then shows only the rotation message
      // until sizeChanged reports another width.
      if (this.getWidth() == 320) {
         GameMIDlet.wrongOrientation = true;
      } else {
         GameMIDlet.wrongOrientation = false;
      }

      try {
         this.inputLocked = false;
         this.waitingForLoad = false;
         this.gameOver = false;
         this.demoMode = demoMode;
         this.menuSelection = 1;
         this.mediaTime = 0L;
         this.pauseButtonImage = Image.createImage("/pause.png");
         this.selectorImage = Image.createImage(this.getClass().getResourceAsStream("/selector.png"));
         // GameState is created before the thread starts, because run() calls gameLogic.init at
         // once.
         gameLogic = new GameState(GameScreen.midlet);
         this.running = true;
         GameScreen.midlet = midlet;
         // paint calls setFullScreenMode(true) as well, so full-screen mode is requested again on
         // every repaint.
         this.setFullScreenMode(true);
         (this.gameThread = new Thread(this)).start();
      } catch (Exception e) {
      }
   }

   /**
    * The single draw entry point, and during gameplay also the update step. Which branch runs
    * depends on wrongOrientation, then GameState.gameActive, then the screen flags. Exceptions are
    * printed and the rest of the frame is skipped.
    */
   public final void paint(Graphics g) {
      // Stored so that showLoading and showError, which run outside paint, can draw with the
      // latest Graphics.
      currentGraphics = g;
      this.setFullScreenMode(true);
      if (GameMIDlet.wrongOrientation) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         Image[] firstLine = TextRenderer.renderText("Please switch");
         int firstOffset = 0;
         // The width is estimated at 10 px per character and centres the line. For "Please
         // switch", 13 characters give 130, so drawing starts 65 px left of the screen centre.
         int firstWidth = "Please switch".length() * 10;

         int index;
         for(index = 0; index < firstLine.length; ++index) {
            // Each glyph image is drawn at the running offset, which then grows by the glyph's
            // width plus 1 px of spacing. Anchor 20 is TOP|LEFT.
            g.drawImage(firstLine[index], this.getWidth() / 2 - firstWidth / 2 + firstOffset, this.getHeight() / 2 - 20, 20);
            firstOffset += firstLine[index].getWidth();
            ++firstOffset;
         }

         Image[] secondLine = TextRenderer.renderText("to");
         int secondOffset = 0;
         int secondWidth = "to".length() * 10;

         for(index = 0; index < secondLine.length; ++index) {
            g.drawImage(secondLine[index], this.getWidth() / 2 - secondWidth / 2 + secondOffset, this.getHeight() / 2 - 5, 20);
            secondOffset += secondLine[index].getWidth();
            ++secondOffset;
         }

         Image[] thirdLine = TextRenderer.renderText("portrait view.");
         int thirdOffset = 0;
         int thirdWidth = "portrait view".length() * 10;

         for(index = 0; index < thirdLine.length; ++index) {
            g.drawImage(thirdLine[index], this.getWidth() / 2 - thirdWidth / 2 + thirdOffset, this.getHeight() / 2 + 10, 20);
            thirdOffset += thirdLine[index].getWidth();
            ++thirdOffset;
         }

      } else {
         try {
            // Screens shown while gameplay is stopped: the help screen in state 2, the pause menu
            // or the game-over screen. The wait or select overlay is then drawn on top.
            if (!GameState.gameActive) {
               if (state == 2) {
                  // The help image is loaded again on every repaint. run() repaints about every 50
                  // ms while the game is inactive.
                  Image helpImage = FrameAnimation.loadImage("/helpScreen.png");
                  currentGraphics.drawImage(helpImage, 0, 0, 0);
                  Image[] promptText = TextRenderer.renderText("Press any key");
                  int offset = 0;

                  int index;
                  for(index = 0; index < promptText.length; ++index) {
                     FrameAnimation.drawImage(currentGraphics, promptText[index], offset + 50, 300);
                     offset += promptText[index].getWidth();
                     ++offset;
                  }
               } else if (this.pauseMenuShown) {
                  // The menu image is centred on (120,160), the middle of the 240×320 screen, and
                  // the reference is dropped right after drawing.
                  this.pauseMenuImage = FrameAnimation.loadImage("/pauseMenu.png");
                  currentGraphics.setColor(0, 0, 0);
                  currentGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                  currentGraphics.drawImage(this.pauseMenuImage, 120 - this.pauseMenuImage.getWidth() / 2, 160 - this.pauseMenuImage.getHeight() / 2, 0);
                  // The selector's y is 82 + 30·selection: 112, 142 and 172 for options 1–3. These
                  // match the tap bands that start at y 105, 140 and 175 in pointerPressed.
                  currentGraphics.drawImage(this.selectorImage, 55, 82 + this.menuSelection * 30, 0);
                  this.pauseMenuImage = null;
               } else if (this.gameOver) {
                  Image gameOverImage = FrameAnimation.loadImage("/gameover.png");
                  currentGraphics.drawImage(gameOverImage, 0, 0, 0);
                  Image[] scoreText = TextRenderer.renderText("Your score: " + GameState.score);
                  int scoreOffset = 0;

                  int index;
                  for(index = 0; index < scoreText.length; ++index) {
                     FrameAnimation.drawImage(currentGraphics, scoreText[index], scoreOffset + 5, 10);
                     scoreOffset += scoreText[index].getWidth();
                     ++scoreOffset;
                  }

                  RecordStore store;
                  byte[] bytes;
                  // A score of at least 2000 unlocks the next map. The level number goes to record
                  // 2 as decimal text. If the write throws, the error is printed and
                  // GameMIDlet.level is still raised. This branch runs on every repaint of the
                  // game-over screen, so the same value is written again each time.
                  if (GameState.score >= 2000) {
                     try {
                        String nextLevel;
                        bytes = (nextLevel = (new Integer(GameState.mapNumber + 1)).toString()).getBytes();
                        (store = RecordStore.openRecordStore("running_santa3d", true)).setRecord(2, bytes, 0, bytes.length);
                        store.closeRecordStore();
                     } catch (Exception e) {
                        System.out.println("rmsExcep:" + e);
                     }

                     GameMIDlet.level = GameState.mapNumber + 1;
                  }

                  // A new best score writes the score to record 3 and the entered name to record 4.
                  if (GameState.score > GameMIDlet.highScore) {
                     try {
                        String scoreValue;
                        bytes = (scoreValue = (new Integer(GameState.score)).toString()).getBytes();
                        (store = RecordStore.openRecordStore("running_santa3d", true)).setRecord(3, bytes, 0, bytes.length);
                        store.closeRecordStore();
                        String name;
                        bytes = (name = GameMIDlet.enteredName).getBytes();
                        (store = RecordStore.openRecordStore("running_santa3d", true)).setRecord(4, bytes, 0, bytes.length);
                        store.closeRecordStore();
                     } catch (Exception e) {
                        System.out.println("rmsExcep:" + e);
                     }

                     // highScore is raised here, so later repaints of the same game-over screen
                     // skip this branch.
                     GameMIDlet.playerName = GameMIDlet.enteredName;
                     GameMIDlet.highScore = GameState.score;
                  }

                  // The line is built after the update above, so a new best shows the name just
                  // entered.
                  Image[] highestText = TextRenderer.renderText("Highest: " + GameMIDlet.playerName + "," + GameMIDlet.highScore);
                  int highestOffset = 0;

                  for(index = 0; index < highestText.length; ++index) {
                     FrameAnimation.drawImage(currentGraphics, highestText[index], highestOffset + 5, 25);
                     highestOffset += highestText[index].getWidth();
                     ++highestOffset;
                  }
               }

               // Drawn after the screen above, so the text sits on top of it. waitingForLoad takes
               // precedence over the pause-menu label.
               if (this.waitingForLoad) {
                  Image[] waitText = TextRenderer.renderText("Please wait...");
                  int offset = 0;

                  int index;
                  for(index = 0; index < waitText.length; ++index) {
                     g.drawImage(waitText[index], offset + 60, 290, 0);
                     offset += waitText[index].getWidth();
                     ++offset;
                  }
               } else if (this.pauseMenuShown) {
                  Image[] selectText = TextRenderer.renderText("select");
                  int offset = 0;

                  int index;
                  for(index = 0; index < selectText.length; ++index) {
                     // Labels the soft key that confirms the highlighted menu option.
                     g.drawImage(selectText[index], offset + 2, 300, 20);
                     offset += selectText[index].getWidth();
                     ++offset;
                  }
               }
            } else {
               // Gameplay branch. The 3D pass draws into g through a fixed 240×320 viewport.
               // Everything 2D is drawn after releaseTarget.
               this.graphics3D = Graphics3D.getInstance();
               this.graphics3D.bindTarget(g, true, 0);
               this.graphics3D.setViewport(0, 0, 240, 320);
               GameState logic = gameLogic;
               // Death sequence. The camera sinks 2.5 per frame. Once its y is below -100, the
               // player sprite drops 10 px per frame until its top reaches 330, below the 320 px
               // screen. Then the game ends.
               if (GameState.transitioning) {
                  if (MathUtil.getY(GameState.screen.cameraTransform) < -100.0F) {
                     if (GameState.player.position.top < 330) {
                        GameState.player.position.top += 10;
                        // In this phase cameraTransform no longer moves. Only the sprite slides
                        // down while the scene is redrawn.
                        logic.renderer.clear(GameState.screen.background);
                        logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformA);
                        logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformB);
                        GameState.stage.renderSprites(logic.renderer);
                     } else {
                        // The death sound is stopped first and then closed, and gameplay ends.
                        GameState.screen.pauseSound(303);
                        GameState.screen.stopSound(303);
                        GameState.gameActive = false;
                        // A new best score hands over to name entry through setNameBox and leaves
                        // transitioning set. Otherwise the game-over screen is painted at once and
                        // the death sequence is cleared.
                        if (GameState.score > GameMIDlet.highScore) {
                           midlet.setNameBox();
                        } else {
                           GameState.screen.gameOver = true;
                           GameState.screen.refresh();
                           GameState.transitioning = false;
                        }
                     }
                  } else {
                     // backgroundY grows by 1 per frame, so the starfield crop drifts down along
                     // with the sinking camera.
                     GameState.screen.background.setCrop(GameState.backgroundX, GameState.backgroundY, 200, 200);
                     ++GameState.backgroundY;
                     logic.renderer.clear(GameState.screen.background);
                     GameState.screen.cameraTransform.postTranslate(0.0F, -2.5F, 0.0F);
                     logic.renderer.setCamera(GameState.screen.camera, GameState.screen.cameraTransform);
                     logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformA);
                     logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformB);
                     GameState.stage.renderSprites(logic.renderer);
                  }
               } else {
                  // The level is scrolled before the player moves and before updateCollisions(), so both see
                  // this frame's scroll.
                  GameState.currentLevel.scrollAndReset(2, (int)GameState.scrollSpeed, GameState.stage.fps);
                  // advance the player's animation, then move it within its bounds
                  movePlayer: {
                     Scene player = GameState.player;
                     if (player.sheet != null) {
                        // A frame advances only when the sheet has more than one frame, a positive
                        // total duration and more time since lastTime than this frame's duration.
                        // At most one frame advances per paint, so a slow paint rate slows the
                        // animation.
                        if (player.sheet.getFrameCount(player.animState) > 1 && player.sheet.getTotalDuration(player.animState) > 0 && System.currentTimeMillis() - player.lastTime > player.sheet.getFrameDuration(player.animState)) {
                           ++player.frame;
                           player.lastTime = System.currentTimeMillis();
                           if (player.frame >= player.sheet.getFrameCount(player.animState)) {
                              player.frame = 0;
                              // elapsed counts completed cycles and is compared with nextState
                              // below. A nextState of -1 means loop forever.
                              player.elapsed++;
                           }
                        }

                        if (player.nextState != -1 && player.elapsed >= player.nextState) {
                           // For the player, once animation 3 has played its allowed loops, it falls
                           // back to animation 2.
                           if (player.type == Resources.PLAYER) {
                              if (player.animState == 3) {
                                 GameState.player.setState(2, false, -1);
                              }
                           }
                        }

                        // image follows the current sheet frame, and the generic movement below
                        // sizes the sprite from it.
                        player.image = player.sheet.frames[player.animState][player.frame];
                        if (player.type == Resources.PLAYER) {
                           // The player sprite hops by its own rules. While velocity.y is above 50
                           // it rises by hopStep, after that it falls. velocity.y drops by
                           // hopDecay each frame. When it reaches 0 during animation 1, animation
                           // 2 takes over. The generic movement below is skipped.
                           if (player.velocity.y > 0) {
                              // Suppose hopDecay were 10. A hop starts at velocity 100 from
                              // keyRepeated. The checks see 100, 90, 80, 70 and 60 and rise five
                              // times, then see 50 down to 10 and fall five times. The sprite ends
                              // at its start height, and velocity 0 switches to animation 2.
                              if (player.velocity.y > 50) {
                                 player.position.top -= GameState.hopStep;
                              } else {
                                 player.position.top += GameState.hopStep;
                              }

                              player.velocity.y -= GameState.hopDecay;
                              if (player.velocity.y <= 0 && player.animState == 1) {
                                 player.setState(2, false, -1);
                              }
                           }
                           // Leaving here skips the generic movement and syncHitBox, so a
                           // player-type sprite's right, bottom and hit box are not recomputed on
                           // this path.
                           break movePlayer;
                        }
                     }

                     // Generic movement for sprites without a sheet or of another type. The
                     // candidate position is the current top-left plus velocity. Then moveType
                     // decides how the bounds apply.
                     Vector2 newPosition = new Vector2();
                     Vector2 size = new Vector2();
                     Vector2 boundsSize = new Vector2();
                     newPosition.x = player.position.left + player.velocity.x;
                     newPosition.y = player.position.top + player.velocity.y;
                     size.x = player.position.right - player.position.left;
                     size.y = player.position.bottom - player.position.top;
                     boundsSize.x = player.bounds.right - player.bounds.left;
                     boundsSize.y = player.bounds.bottom - player.bounds.top;
                     // Type 1 wraps around on both axes. With bounds 0..240 and width 20, a new x
                     // of -25 ends its right edge at -5, left of the bounds, so x becomes 240. A
                     // new x of 245 becomes 0-20 = -20.
                     if (player.moveType == 1) {
                        if (newPosition.x + size.x < player.bounds.left) {
                           newPosition.x = player.bounds.right;
                        } else if (newPosition.x > player.bounds.right) {
                           newPosition.x = player.bounds.left - size.x;
                        }

                        if (newPosition.y + size.y < player.bounds.top) {
                           newPosition.y = player.bounds.bottom;
                        } else if (newPosition.y > player.bounds.bottom) {
                           newPosition.y = player.bounds.top - size.y;
                        }
                     } else if (player.moveType == 4) {
                        if (newPosition.y + size.y < player.bounds.top) {
                           newPosition.y = player.bounds.bottom;
                        } else if (newPosition.y > player.bounds.bottom) {
                           newPosition.y = player.bounds.top - size.y;
                        }

                        if (player.position.right < player.bounds.left) {
                           break movePlayer;
                        }
                     } else if (player.moveType == 2) {
                        boolean bounced = false;
                        Vector2 velocity = player.velocity;
                        if (newPosition.x < player.bounds.left) {
                           bounced = true;
                           newPosition.x = player.bounds.left;
                           velocity.x = -velocity.x;
                        } else if (newPosition.x + size.x > player.bounds.right) {
                           bounced = true;
                           newPosition.x = player.bounds.right - size.x;
                           velocity.x = -velocity.x;
                        }

                        if (newPosition.y < player.bounds.top) {
                           bounced = true;
                           newPosition.y = player.bounds.top;
                           velocity.y = -velocity.y;
                        } else if (newPosition.y + size.y > player.bounds.bottom) {
                           bounced = true;
                           newPosition.y = player.bounds.bottom - size.y;
                           velocity.y = -velocity.y;
                        }

                        if (bounced) {
                           player.velocity.x = velocity.x;
                           player.velocity.y = velocity.y;
                        }
                     } else if (player.moveType == 3) {
                        if (newPosition.x + size.x < player.bounds.left || newPosition.x > player.bounds.right || newPosition.y + size.y < player.bounds.top || newPosition.y > player.bounds.bottom) {
                           break movePlayer;
                        }
                     } else {
                        // Any other type clamps to the bounds. With bounds 0..240 and width 20, x
                        // 230 becomes 220. A clamp on either axis zeroes both velocity components.
                        if (newPosition.x < player.bounds.left || newPosition.x > player.bounds.right - size.x) {
                           newPosition.x = Math.max(player.bounds.left, Math.min(newPosition.x, player.bounds.right - size.x));
                           player.setVelocity(0, 0);
                        }

                        if (newPosition.y < player.bounds.top || newPosition.y > player.bounds.bottom - size.y) {
                           newPosition.y = Math.max(player.bounds.top, Math.min(newPosition.y, player.bounds.bottom - size.y));
                           player.setVelocity(0, 0);
                        }
                     }

                     player.position.left = newPosition.x;
                     player.position.top = newPosition.y;
                     // right and bottom are taken from the current image rather than from size, so
                     // the rectangle follows the size of the drawn frame.
                     player.position.right = newPosition.x + player.image.getWidth();
                     player.position.bottom = newPosition.y + player.image.getHeight();
                     player.syncHitBox();
                  }

                  // Collisions are checked after the level scroll and the player move, so they see
                  // this frame's positions.
                  logic.updateCollisions();
                  // The crop x follows backgroundX, which steering in run() changes by 2 per
                  // camera step. The y goes back to 0 after any death-sequence drift.
                  GameState.screen.background.setCrop(GameState.backgroundX, 0, 200, 200);
                  logic.renderer.clear(GameState.screen.background);
                  // move whichever track segment is behind the camera to the front
                  if (GameState.screen.getCameraZ() < GameState.screen.nextSegmentZ) {
                     // At speed 4 the camera moves 0.5 per frame, so it first passes z -20 at
                     // -20.5. A then jumps from 0 to -60, in front of B at -30, and the threshold
                     // becomes -50. At -50.5, B jumps to -90 and the threshold becomes -80.
                     if (GameState.screen.useFirstTrack) {
                        GameState.screen.trackTransformA.postTranslate(0.0F, 0.0F, -60.0F);
                        GameState.screen.useFirstTrack = false;
                     } else {
                        GameState.screen.trackTransformB.postTranslate(0.0F, 0.0F, -60.0F);
                        GameState.screen.useFirstTrack = true;
                     }

                     GameState.screen.nextSegmentZ -= 30.0F;
                  }

                  // scrollSpeed is cut to an int before scaling. Speed 4 gives 0.5 units per
                  // frame, speed 8 gives 1.0, and speed 4.9 still gives 0.5.
                  GameState.cameraStep = 5.0F * (float)(int)GameState.scrollSpeed / 40.0F;
                  GameState.screen.cameraTransform.postTranslate(0.0F, 0.0F, -GameState.cameraStep);
                  logic.renderer.setCamera(GameState.screen.camera, GameState.screen.cameraTransform);
                  logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformA);
                  logic.renderer.render(GameState.screen.sceneGroup, GameState.screen.trackTransformB);
                  GameState.stage.renderSprites(logic.renderer);
                  // New objects are spawned after this frame's render, so they first appear in the
                  // next frame.
                  GameState.currentLevel.spawnObjects(GameState.stage.fps);
                  // The float sum is cut back to an int. Speed 4 adds 2 per frame, and speed 5
                  // adds 2.5, which from an even score also leaves +2.
                  GameState.score = (int)(GameState.score + GameState.scrollSpeed / 2.0F);
                  // Animation 2 keeps the sprite on the ground line y 190. keyRepeated uses the
                  // same 190 as its jump limit, and startNewGame restarts the player there.
                  if (GameState.player.animState == 2) {
                     GameState.player.position.top = 190;
                  }
               }

               // The 3D target must be released before g draws 2D images. The player, the pause
               // button and the HUD are then drawn over the 3D scene.
               this.graphics3D.releaseTarget();
               Scene player = GameState.player;
               int playerX = GameState.player.position.left;
               int playerY = GameState.player.position.top;
               if (player.sheet == null) {
                  FrameAnimation.drawImage(g, player.image, playerX, playerY);
               } else {
                  player.sheet.drawFrame(g, player.animState, player.frame, playerX, playerY);
               }

               // The pause button sits at the bottom left. pointerPressed treats taps at x ≤ 70
               // and y ≥ 280 as a press of it during play.
               g.drawImage(pauseButtonImage, 0, 295, 0);

               // One heart per life, placed right to left 16 px apart. With 3 lives the hearts sit
               // at x 224, 208 and 192. No heart is drawn when lives is 0 or below.
               for(int heart = 0; heart <= GameState.lives - 1; ++heart) {
                  FrameAnimation.drawImage(g, Level.heartImages[0], 224 - (heart << 4), 5);
               }

               Image[] scoreDigits = TextRenderer.renderText(String.valueOf(GameState.score));
               int scoreOffset = 0;

               int index;
               for(index = 0; index < scoreDigits.length; ++index) {
                  FrameAnimation.drawImage(g, scoreDigits[index], scoreOffset + 180, 290);
                  scoreOffset += scoreDigits[index].getWidth();
                  ++scoreOffset;
               }

               // The speed-up banner is shown for as long as GameState.speedingUp stays set.
               if (GameState.speedingUp) {
                  Image[] speedText = TextRenderer.renderText("Speeding up!");
                  int speedOffset = 0;

                  for(index = 0; index < speedText.length; ++index) {
                     FrameAnimation.drawImage(g, speedText[index], speedOffset + 65, 60);
                     speedOffset += speedText[index].getWidth();
                     ++speedOffset;
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("---" + e);
            e.printStackTrace();
         }
      }
   }

   /**
    * Body of the game thread. First it shows loading, sets up the game and shows the help screen.
    * Then it runs the frame loop until running is cleared.
    */
   public final void run() {
      try {
         try {
            // The loading screen is drawn before init so that something is shown while the game
            // data loads.
            this.showLoading(500);

            try {
               Thread.sleep(1000L);
            } catch (Exception e) {
            }

            // init() and resetGame() run the setup. An exception there is ignored, and the help screen
            // is shown anyway.
            gameLogic.init(this, this.demoMode, this.graphics3D);
            gameLogic.resetGame();
         } catch (Exception e) {
         }

         // Gameplay stays off and state 2 shows the help screen. Only a key or a tap sets
         // gameActive again.
         GameState.gameActive = false;
         state = 2;
         this.repaint();
         this.serviceRepaints();
      } catch (Exception e) {
         System.out.println("MyCanvas: Error 22309:" + e);
      }

      // Target frame time in milliseconds. An fps of 20 gives 50 ms, and integer division gives
      // 1000/30 = 33.
      int frameDelay = 1000 / GameState.stage.fps;

      while(this.running) {
         try {
            long frameStart = System.currentTimeMillis();

            try {
               // While gameplay is stopped, the current screen is repainted every 50 ms and waits
               // for that paint. The loop continues only after a handler sets gameActive.
               while(!GameState.gameActive) {
                  this.repaint();
                  this.serviceRepaints();
                  Thread.sleep(50L);
               }
            } catch (Exception e) {
            }

            // An asynchronous request. The frame's actual update and rendering happen inside
            // paint.
            this.repaint();
            // Steering is locked during the death sequence.
            if (!GameState.transitioning) {
               try {
                  if (GameState.moveLeft) {
                     // The camera moves in steps of 0.6, and a step is allowed while x is still
                     // inside -7.6..6.9. From 0 it can reach -7.8 on the left and 7.2 on the
                     // right. When flipped is set, the two directions swap.
                     if (!GameState.flipped && MathUtil.getX(GameState.screen.cameraTransform) > -7.6F) {
                        GameState.screen.cameraTransform.postTranslate(-0.6F, 0.0F, 0.0F);
                        GameState.backgroundX -= 2;
                     } else if (GameState.flipped && MathUtil.getX(GameState.screen.cameraTransform) < 6.9F) {
                        GameState.screen.cameraTransform.postTranslate(0.6F, 0.0F, 0.0F);
                        GameState.backgroundX += 2;
                     }
                  } else if (GameState.moveRight) {
                     if (!GameState.flipped && MathUtil.getX(GameState.screen.cameraTransform) < 6.9F) {
                        GameState.screen.cameraTransform.postTranslate(0.6F, 0.0F, 0.0F);
                        GameState.backgroundX += 2;
                     } else if (GameState.flipped && MathUtil.getX(GameState.screen.cameraTransform) > -7.6F) {
                        GameState.screen.cameraTransform.postTranslate(-0.6F, 0.0F, 0.0F);
                        GameState.backgroundX -= 2;
                     }
                  }
               } catch (Exception e) {
               }
            }

            long sleepTime;
            // The frame sleeps for what is left of frameDelay, at least 5 ms. With a delay of 50
            // ms, a 30 ms frame sleeps 20 ms and a 60 ms frame sleeps 5 ms.
            if ((sleepTime = frameDelay - (System.currentTimeMillis() - frameStart)) <= 0L) {
               sleepTime = 5L;
            }

            try {
               Thread.sleep(sleepTime);
            } catch (Exception e) {
               System.out.println("thread sleep error");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Requests a repaint and waits until it has been painted.
    */
   public final void refresh() {
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * While the help screen is shown, any key starts play and the music. After that, input is
    * ignored during the death sequence or once inputLocked is set. Otherwise keys drive the pause
    * menu, pause and leave, restart, or hand movement to keyRepeated.
    */
   protected final void keyPressed(int keyCode) {
      if (state == 2) {
         state = -1;
         GameState.gameActive = true;
         this.playSound(306);
         this.resumeSound(306);
      } else if (!GameState.transitioning && !this.inputLocked) {
         try {
            int gameAction = this.getGameAction(keyCode);
            if (this.pauseMenuShown) {
               // The selection wraps around: DOWN from 3 goes to 1 and UP from 1 goes to 3.
               if (gameAction == Canvas.DOWN) {
                  if (this.menuSelection == 3) {
                     this.menuSelection = 1;
                  } else {
                     ++this.menuSelection;
                  }
               } else if (gameAction == Canvas.UP) {
                  if (this.menuSelection == 1) {
                     this.menuSelection = 3;
                  } else {
                     --this.menuSelection;
                  }
               } else if (keyCode == -5 || keyCode == -6 || keyCode == -10) {
                  switch(this.menuSelection) {
                  case 1:
                     this.resumeGame();
                     break;
                  case 2:
                     this.startNewGame();
                     break;
                  case 3:
                     this.showAdScreen();
                  }
               }

               this.repaint();
               return;
            }

            if (keyCode != -5 && keyCode != -6 && keyCode != -10) {
               // Key code -7 or key 1 restarts only on the game-over screen. At other times these
               // keys do nothing.
               if (keyCode == -7 || keyCode == Canvas.KEY_NUM1) {
                  if (this.gameOver) {
                     this.startNewGame();
                     return;
                  }
               } else {
                  // Other keys are passed on as a repeat, so a single press also jumps or sets a
                  // steering flag.
                  this.keyRepeated(keyCode);
               }
            } else {
               // During play the confirm keys pause instead. pauseSound runs before stopSound so
               // that the music position is saved before its player is closed.
               if (GameState.gameActive) {
                  GameState.gameActive = false;
                  this.pauseMenuShown = true;
                  this.repaint();

                  try {
                     this.pauseSound(303);
                     this.stopSound(303);
                     this.pauseSound(306);
                     this.stopSound(306);
                  } catch (Exception e) {
                  }

                  return;
               }

               // On the game-over screen the same keys leave to the main canvas or the ad overlay.
               if (this.gameOver) {
                  this.showAdScreen();
                  return;
               }
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Jump and steering input, also reached from keyPressed and from taps.
    */
   protected final void keyRepeated(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_NUM7) {
         // Screen y grows downward, so top ≤ 190 holds on the ground and throughout a hop.
         // Animation 0 blocks jumping. A hop already running (animation 1) is not restarted.
         // Otherwise animation 1 starts with velocity.y 100, which paint turns into the
         // rise-and-fall.
         if (GameState.player.position.top <= 190 && GameState.player.animState != 0) {
            if (GameState.player.animState != 1) {
               GameState.player.setState(1, false, -1);
               GameState.player.setVelocity(0, 100);
            }

            return;
         }
      } else {
         // Left and right exclude each other, so the last direction pressed wins.
         if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            GameState.moveLeft = true;
            GameState.moveRight = false;
            return;
         }

         if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            GameState.moveRight = true;
            GameState.moveLeft = false;
            return;
         }
      }

   }

   /**
    * Only the flag for the released direction is cleared. A quick press of the other key has
    * already cleared the first flag.
    */
   protected final void keyReleased(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
         GameState.moveLeft = false;
      } else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
         GameState.moveRight = false;
      }
   }

   /**
    * The first synchronous repaint makes sure paint has run and stored currentGraphics. Then
    * "Loading..." is drawn straight onto that Graphics, and the repaint after it shows the text.
    * The method waits two fixed 500 ms periods, whatever delay is passed.
    */
   private void showLoading(int delay) {
      try {
         this.repaint();
         this.serviceRepaints();

         try {
            Thread.sleep(500L);
         } catch (Exception e) {
         }

         currentGraphics.setColor(0, 0, 0);
         currentGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         Image[] loadingText = TextRenderer.renderText("Loading...");
         int offset = 0;

         int index;
         for(index = 0; index < loadingText.length; ++index) {
            FrameAnimation.drawImage(currentGraphics, loadingText[index], offset + 160, 300);
            offset += loadingText[index].getWidth();
            ++offset;
         }

         this.repaint();
         this.serviceRepaints();
         Thread.sleep(500L);
      } catch (Exception e) {
         System.out.println("here" + e);
         e.printStackTrace();
      }
   }

   /**
    * Paints the message in black on white with the last paint's Graphics, then passes it to the
    * midlet's ErrorQuit.
    */
   public final void showError(String message) {
      currentGraphics.setColor(255, 255, 255);
      currentGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      currentGraphics.setColor(0, 0, 0);
      currentGraphics.drawString(message, 0, this.getHeight() / 2, 20);
      this.repaint();
      midlet.ErrorQuit(message);
   }

   /**
    * When the screen is hidden during play, the pause key -10 is replayed, which opens the pause
    * menu and stops both sounds.
    */
   public final void hideNotify() {
      if (GameState.gameActive) {
         this.keyPressed(-10);
      }

   }

   /**
    * A width of 320 counts as landscape and pauses play through hideNotify. Switching back does
    * not resume play; the pause menu stays up until the player picks resume.
    */
   protected final void sizeChanged(int width, int height) {
      if (width == 320) {
         GameMIDlet.wrongOrientation = true;
         this.hideNotify();
      } else {
         GameMIDlet.wrongOrientation = false;
         this.showNotify();
      }

      this.repaint();
   }

   /**
    * Creates a new player for the given ID: 303 loads dead.wav, and 306 loads music.mid looping
    * forever (loop count -1). Volume is set after realize, and the music seeks to the saved
    * position. With soundVolume 0, none of the sound methods do anything.
    */
   public final void playSound(int soundId) {
      if (GameMIDlet.soundVolume != 0) {
         try {
            VolumeControl control;
            switch(soundId) {
            case 303:
               this.deadSoundPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/dead.wav"), "audio/x-wav");
               this.deadSoundPlayer.realize();
               if ((control = (VolumeControl)this.deadSoundPlayer.getControl("VolumeControl")) != null) {
                  control.setLevel(GameMIDlet.soundVolume);
               }

               this.deadSoundPlayer.prefetch();
               break;
            case 306:
               this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
               this.musicPlayer.setLoopCount(-1);
               this.musicPlayer.realize();
               if ((control = (VolumeControl)this.musicPlayer.getControl("VolumeControl")) != null) {
                  control.setLevel(GameMIDlet.soundVolume);
               }

               this.musicPlayer.prefetch();
               this.musicPlayer.setMediaTime(this.mediaTime);
            }
         } catch (Exception e) {
            System.out.println("errorLoadingsound:" + e);
         }

      }
   }

   /**
    * Closes the player and drops the reference. resumeSound needs a fresh playSound call after
    * this.
    */
   public final void stopSound(int soundId) {
      if (GameMIDlet.soundVolume != 0) {
         try {
            switch(soundId) {
            case 303:
               if (this.deadSoundPlayer != null) {
                  this.deadSoundPlayer.close();
                  this.deadSoundPlayer = null;
                  System.gc();
               }
               break;
            case 306:
               if (this.musicPlayer != null) {
                  this.musicPlayer.close();
                  this.musicPlayer = null;
                  System.gc();
               }
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Starts the current player. With no player created for the ID, the exception is swallowed and
    * nothing plays.
    */
   public final void resumeSound(int soundId) {
      if (GameMIDlet.soundVolume != 0) {
         try {
            switch(soundId) {
            case 303:
               this.deadSoundPlayer.start();
               break;
            case 306:
               this.musicPlayer.setMediaTime(this.mediaTime);
               this.musicPlayer.start();
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Stops a running player but keeps it open. The music position is saved so that playSound and
    * resumeSound can continue from it.
    */
   public final void pauseSound(int soundId) {
      if (GameMIDlet.soundVolume != 0) {
         try {
            switch(soundId) {
            case 303:
               // Only a running player is stopped, and only then is the music position saved.
               if (this.deadSoundPlayer.getState() == Player.STARTED) {
                  this.deadSoundPlayer.stop();
               }
               break;
            case 306:
               if (this.musicPlayer.getState() == Player.STARTED) {
                  this.mediaTime = this.musicPlayer.getMediaTime();
                  this.musicPlayer.stop();
               }
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Tap handling. On the help screen a tap starts play. On the pause menu three 35 px bands at x
    * 70..155 (y 105–140, 140–175 and 175–210) pick resume, new game or leave. Otherwise the
    * bottom-left corner leaves on game over or pauses during play, the bottom-right corner
    * restarts on game over, and any other tap acts as key 5, a jump.
    */
   public final void pointerPressed(int x, int y) {
      if (state == 2) {
         state = -1;
         GameState.gameActive = true;
         this.playSound(306);
         this.resumeSound(306);
      } else if (!GameState.transitioning && !this.inputLocked) {
         if (this.pauseMenuShown) {
            if (x >= 70 && x <= 155 && y >= 105 && y <= 140) {
               this.resumeGame();
            } else if (x >= 70 && x <= 155 && y >= 140 && y <= 175) {
               this.startNewGame();
            } else if (x >= 70 && x <= 155 && y >= 175 && y <= 210) {
               this.showAdScreen();
            }

         } else if (x <= 60 && y >= 280 && this.gameOver) {
            this.showAdScreen();
         } else if (x <= 70 && y >= 280 && GameState.gameActive) {
            this.keyPressed(-5);
         } else if (x >= 210 && y >= 280 && this.gameOver) {
            this.startNewGame();
         } else {
            this.keyPressed(Canvas.KEY_NUM5);
         }
      }
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void pointerDragged(int x, int y) {
   }

   /**
    * Hides the menu, resumes play and restarts the music from its saved position.
    */
   private void resumeGame() {
      this.pauseMenuShown = false;
      GameState.gameActive = true;
      this.playSound(306);
      this.resumeSound(306);
   }

   /**
    * Puts the game back into its starting state and starts play again after about a second.
    * Painting "Please wait..." and loading first gives feedback while the state is rebuilt.
    */
   private void startNewGame() {
      this.waitingForLoad = true;
      this.repaint();
      this.serviceRepaints();
      this.mediaTime = 0L;
      this.gameOver = false;
      this.pauseMenuShown = false;
      this.waitingForLoad = false;
      this.showLoading(500);
      this.serviceRepaints();
      // The player is placed on the ground at (100,190) in animation 2 with 3 lives and a score of
      // 0.
      GameState.player.setState(2, false, -1);
      GameState.lives = 3;
      GameState.player.setPosition(100, 190);
      GameState.score = 0;
      Resources resources = GameState.stage;
      Scene player = GameState.player;

      // drop every scene object that is not of the player's kind
      for(int i = 0; i < resources.sprites.size(); ++i) {
         if (((Scene)resources.sprites.elementAt(i)).type != player.type) {
            // After a removal the next element slides into index i, so i is stepped back to check
            // it. For [player, block, block], the first block is removed at index 1, and the
            // second block, now at index 1, is checked next.
            resources.sprites.removeElementAt(i);
            --i;
         }
      }

      GameState.speedingUp = false;
      GameState.transitioning = false;
      GameState.player.setVelocity(0, 0);
      GameState.backgroundX = 40;
      GameState.backgroundY = 0;
      GameState.moveRight = false;
      GameState.moveLeft = false;
      GameState.flipped = false;
      // cameraTransform is reset in place, while both track transforms are replaced with new
      // objects. The track layout then matches the constructor: A at 0, B at -30 and the threshold
      // at -20.
      GameState.screen.cameraTransform.set(new Transform());
      GameState.screen.trackTransformA = new Transform();
      GameState.screen.trackTransformB = new Transform();
      GameState.screen.nextSegmentZ = -20.0F;
      GameState.screen.trackTransformB.postTranslate(0.0F, 0.0F, -30.0F);
      GameState.screen.useFirstTrack = true;
      GameState.scrollSpeed = 4.0F;
      // Speed 4 gives a camera step of 0.5 units per frame.
      GameState.cameraStep = 5.0F * GameState.scrollSpeed / 40.0F;
      // The level's scroll state is cleared before loadMap reads the map.
      GameState.currentLevel.scrollX = 0;
      GameState.currentLevel.scrollY = 0;
      GameState.currentLevel.maxScroll = 0;
      GameState.currentLevel.viewHeight = 0;
      String mapName = "map" + GameState.mapNumber + ".dat";
      // The map file name is built from mapNumber, for example map2.dat for index 2.
      if (!GameState.currentLevel.loadMap(mapName)) {
         // On a load failure only a message is shown, and play still starts.
         GameState.stage.showMessage("can not read mapX.dat");
      }

      // mediaTime was reset above, so the music starts from the beginning.
      GameState.screen.playSound(306);
      GameState.screen.resumeSound(306);

      try {
         Thread.sleep(1000L);
      } catch (Exception e) {
      }

      this.pauseMenuShown = false;
      GameState.gameActive = true;
   }

   /**
    * Leaves the game screen. Input is locked and the loop ends because running goes false. Control
    * passes to the main canvas when adLink is "noAd", and to an ad overlay otherwise.
    */
   private void showAdScreen() {
      // Nothing in this class clears inputLocked again, so this screen takes no further input
      // after leaving.
      this.inputLocked = true;
      this.waitingForLoad = true;
      this.repaint();
      this.serviceRepaints();
      this.pauseSound(306);
      this.stopSound(306);
      this.running = false;
      if (GameMIDlet.adLink.equals("noAd")) {
         this.running = false;
         midlet.setMain_canvas();
      } else {
         midlet.adOverlay = new AdOverlay(midlet, this, gameLogic);
         midlet.display.setCurrent(midlet.adOverlay);
      }

   }

   /**
    * Transform.get fills a row-major 4×4 matrix, so element 11 is the z translation. The camera is
    * only ever translated, so this is its z position.
    */
   public final float getCameraZ() {
      float[] matrix = new float[16];
      this.cameraTransform.get(matrix);
      return matrix[11];
   }

   /**
    * Builds the appearance for questionMesh. Back faces are culled, and question.png is loaded as
    * an RGBA texture that replaces the surface colour, clamps at the edges and uses nearest
    * filtering. If loading fails, the error is printed and the appearance is returned without a
    * texture.
    */
   private static Appearance questionAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/question.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with invert.png as the texture of invertMesh.
    */
   private static Appearance invertAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/invert.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with speedup.png as the texture of speedUpMesh.
    */
   private static Appearance speedUpAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/speedup.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with slowdown.png as the texture of slowDownMesh.
    */
   private static Appearance slowDownAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/slowdown.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with helicopter.png as the texture of helicopterMesh.
    */
   private static Appearance helicopterAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/helicopter.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with heart.png as the texture of heartMesh.
    */
   private static Appearance heartAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/heart.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   /**
    * Same setup as questionAppearance, with score.png as the texture of scoreMesh.
    */
   private static Appearance scoreAppearance() {
      Appearance appearance = new Appearance();
      PolygonMode mode;
      (mode = new PolygonMode()).setCulling(160);
      appearance.setPolygonMode(mode);

      try {
         Image image = Image.createImage("/res/score.png");
         Image2D image2D = new Image2D(Image2D.RGBA, image);
         Texture2D texture;
         (texture = new Texture2D(image2D)).setBlending(Texture2D.FUNC_REPLACE);
         texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
         texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         appearance.setTexture(0, texture);
      } catch (Exception e) {
         System.out.println("Failed to create texture");
         System.out.println(e);
      }

      return appearance;
   }

   static {
      stateCounter = 0;
   }
}
