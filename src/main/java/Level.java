/*
 * Holds a tile map of 8 rows by 500 columns, read from a resource at one character per tile,
 * together with a horizontal scroll position measured at 40 units per tile. loadMap fills the map
 * and clears the visited flags. scrollAndReset advances scrollX and wraps it near the end, and
 * spawnObjects spawns objects or a speed-up for the tiles at the current column. tileVisited is
 * static, so each tile triggers once until a wrap clears the flags.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

public class Level {
  int[][] tiles;
  int scrollX;
  int scrollY;
  int maxScroll;
  int viewHeight;
  static boolean tileVisited[][];
  int transitionTimer=0;
  static Image[] heartImages;

  public Level() {
  }

  Level(Resources rs) {
    // Both arrays are sized beyond the 8 x 500 tiles that loadMap fills.
    tiles = new int[13][505];
    tileVisited = new boolean[11][503];
    try{
        Image heartImg=Image.createImage("/heart.png");
        // Takes the single 14 x 13 cell at the top left of the image.
        heartImages= FrameAnimation.extractFrames(heartImg,0,0,1,1,14,13);
    }
    catch(Exception e) {
        System.out.println("Error:844nd:"+e);
    }
 }

  boolean loadMap(String name) {
    try {

      InputStream is = this.getClass().getResourceAsStream("/"+name);
      InputStreamReader r = new InputStreamReader(is);
      for (int y = 0 ; y < 8 ; y++)
          for (int x = 0 ; x < 500 ; x++) {
          // Every character read counts as a tile, with nothing skipped between rows, so the file
          // is read as 4000 tile characters in row order.
          tiles[y][x] = r.read();
          tileVisited[y][x] = false;
      }
      scrollY = 0 ;
      scrollX = 0;
      // 500 tiles at 40 units each gives 20000.
      maxScroll = 500 * 40;
      viewHeight = 320;
      r.close();
      // Play starts 250 units in, inside column 6 (250 / 40).
      scrollX+=250;

      return true;
    }
    catch (Exception e) {
      System.out.println("Exception caught in loadMap():"+e);
      return false;
    }
  }

  void scrollAndReset(int midlet,int speed, int gameState){
    scrollX += speed  ;
    // Once scrollX reaches 19990, it wraps back to 8800 (column 220). The camera keeps its X and
    // moves to a fixed depth, and both track segments are rebuilt.
    if ((scrollX >= maxScroll-10)
      ) {
            scrollX = 8800;
            Transform t=new Transform();
            t.postTranslate(MathUtil.getX(GameState.screen.cameraTransform),0,-1068.625f);
            GameState.screen.cameraTransform=t;
	    transitionTimer=30;
              GameState.screen.trackTransformA=new Transform();
            GameState.screen.trackTransformA.postTranslate(0f,0f,-1068.625f);
                GameState.screen.trackTransformB=new Transform();
 
                // nextSegmentZ is 20 units beyond segment A at -1068.625, and segment B sits 30
                // beyond A at -1098.625.
                GameState.screen.nextSegmentZ=-1088.625f;
            GameState.screen.trackTransformB.postTranslate(0f,0f,-1098.625f);

            GameState.screen.useFirstTrack=true;
            // Clearing the flags lets every object tile trigger again after the wrap.
            for (int y = 0 ; y < 8 ; y++)
                for (int x = 0 ; x < 500 ; x++) {
                tileVisited[y][x] = false;
            }
    }
  }

    void spawnObjects(int screen){
        // The inner loop runs once per pass, because z starts at y, yEnd is y + 1 and the step is
        // 40.
        int y = - (scrollX%40);
        int yEnd = y+1;
        int t = scrollY/40;
        // Eight passes (x = 0 to 280) check rows scrollY/40 to scrollY/40 + 7 at column
        // scrollX/40. With scrollX 250 and scrollY 0, that is rows 0 to 7 of column 6.
        for (
            int x=0;
            x < 320;
            x += 40) {

                int i=scrollX/40;
                for(int z=y;z<=yEnd;z+=40){

                    // Tile values 49 to 56 each map to one spawn code, and the visited flag stops
                    // a tile from spawning again.
                    if (tiles[t][i] == 49
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,121,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 50
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,126,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 51
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,127,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 52
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,128,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 53
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,129,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 54
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,130,- scrollX / 8);
                      }
                    else  if (tiles[t][i] == 55
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,131,- scrollX / 8);
                      }
                    else if (tiles[t][i] == 56
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        ObjectSpawner.spawn(x,122,- scrollX / 8);
                      }
                // speedUp
                else if (tiles[t][i] == 57
                    &&
                      ! tileVisited[t][i]
                    ) {
                        tileVisited[t][i] = true;
                        // Adds 1 to the scroll speed and rescales cameraStep: a speed of 8 gives 8
                        // * 5 / 40 = 1. A BonusTask is scheduled 2500 ms later.
                        GameState.scrollSpeed+=1f;
                        GameState.cameraStep=(GameState.scrollSpeed*5f )/40;
                        GameState.speedingUp=true;
                        GameState.effectTimer.schedule(new BonusTask(),2500);
                      }



                   
                    i++;
                }
            t++;
        }
    }

}
