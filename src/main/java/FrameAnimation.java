/*
 * Stores sprite animations in parallel arrays indexed by animation number; each entry holds an
 * array of frame images, a total duration and the first image's size. Frames are cut from a strip
 * image by extractFrames, which calls extractImage once per cell, and are then added with
 * addFrame. drawFrame and the duration getters read them back by animation and frame index.
 * createQuadMesh separately builds a textured square for 3D scenes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class FrameAnimation {
    Image[][] frames;
    int[] frameDurations;
    /**
     * Number of animations added so far, which is also the next free index in all four arrays.
     */
    int frameCount;
    int frameHeights[];
    int frameWidths[];

    /**
     * Builds a square from (-1,-1) to (1,1) in the z=0 plane that shows the whole texture. If the
     * image fails to load, the error is printed and the mesh is returned without a texture.
     */
    public static Mesh createQuadMesh(String textureFilename, int numCells) {

        // Create a new array of vertex positions
        short[] positions = new short[] {
                -1,-1, 0,
                1,-1, 0,
                1, 1, 0,
                -1, 1, 0,
        };

        // Create a vertex array from the position data
        VertexArray vertices = new VertexArray(positions.length/3, 3, 2);
        vertices.set(0,positions.length/3, positions);

        // Texture coordinates
        short[] texCoords = new short[] {
                0, 255,
                255, 255,
                255, 0,
                0, 0,
        };

        // Two 2-byte components per vertex. The 1/255 scale in setTexCoords turns 0..255 into
        // 0..1, so vertex 0 at (-1,-1) gets (0,1), the bottom left of the image.
        VertexArray texCoordArray = new VertexArray(texCoords.length/2, 2, 2);
        texCoordArray.set(0, texCoords.length/2, texCoords);

        VertexBuffer vb = new VertexBuffer();

        vb.setPositions(vertices, 1.0f, null);
        vb.setTexCoords(0, texCoordArray, 1.0f/255.0f, null);

        // A single strip of four indices gives the triangles (0,1,3) and (1,3,2), which together
        // cover the square.
        int[] indices = new int[] { 0, 1, 3, 2 };
        int[] strips = new int[] { 4 };

        TriangleStripArray triArray = new TriangleStripArray(indices, strips);

        Appearance app = new Appearance();

        PolygonMode pm = new PolygonMode();
        // With culling off, the quad is visible from both sides.
        pm.setCulling(PolygonMode.CULL_NONE);

        app.setPolygonMode(pm);


        try {
            Image textureImage = Image.createImage(textureFilename);
            Image2D image = new Image2D(Image2D.RGBA, textureImage);
            Texture2D texture = new Texture2D(image);

            // The texel colour replaces the fragment colour, clamping stops the edges from
            // repeating, and nearest filtering on the base level keeps texels sharp.
            texture.setBlending(Texture2D.FUNC_REPLACE);
            texture.setWrapping(Texture2D.WRAP_CLAMP,Texture2D.WRAP_CLAMP);
            texture.setFiltering(Texture2D.FILTER_BASE_LEVEL,Texture2D.FILTER_NEAREST);

            app.setTexture(0, texture);

        } catch (Exception e) {
            System.out.println("Failed to create texture");
            System.out.println(e);
        }

        Mesh m = new Mesh(vb, triArray, app);

        return m;
    }

    /**
     * The argument is not read, so the capacity always starts at five animations.
     */
    public FrameAnimation(int initialSize) {
        frameDurations = new int[5];
        frameWidths = new int[5];
        frameHeights = new int[5];
        frames = new Image[5][];
    }

    public void addFrame(Image[] frame, int duration) {
        // afterCount is the count before the increment, which is the slot the new animation takes.
        // A sixth addFrame gives afterCount 5, equal to the capacity, so every array is grown
        // first.
        int afterCount = frameCount++;
        if( afterCount >= frames.length ) {
            frameDurations=ArrayUtils.extendArray(frameDurations,1);
            frameWidths=ArrayUtils.extendArray(frameWidths,1);
            frameHeights=ArrayUtils.extendArray(frameHeights,1);

            Image[][] _frames = new Image[frames.length+1][];
            System.arraycopy(frames,0,_frames,0,frames.length);
            frames=_frames;
        }
        frameDurations[afterCount]=duration;
        // The size comes from frame[0], so the array must be non-empty and its first image
        // non-null.
        frameWidths[afterCount]=frame[0].getWidth();
        frameHeights[afterCount]=frame[0].getHeight();
        frames[afterCount]=frame;
    }

    public int getFrameCount(int animation)
            {
        return frames[animation].length;
            }

    public int getTotalDuration(int animation)
            {
        return frameDurations[animation];
            }

    public int getFrameDuration(int animation)
            {
        // Integer average per frame: 600 over 4 images gives 150, and 10 over 3 gives 3.
        return frameDurations[animation]/frames[animation].length;
            }

    public void drawFrame(Graphics g, int animation, int frameIndex, int x, int y) {
        if(frames[animation][frameIndex]!=null) {
            g.drawImage(frames[animation][frameIndex],x,y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawImage(Graphics g, Image i, int x, int y) {
        g.drawImage(i,x,y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Leaves every array null, while addFrame relies on the arrays the other constructor
     * allocates.
     */
    public FrameAnimation() {
    }

    public static Image extractImage(Image strip, int x, int y, int width, int height) {
        int[] rgb = new int[width*height];
        // The scan length equals width, so the pixels pack row after row with no gaps.
        strip.getRGB(rgb,0,width,x,y,width,height);

        if( x+width > strip.getWidth() || y+height > strip.getHeight() ) {
            System.out.println("Warning: attempting extract using ("+x+","+y+","+width+","+height+") when image is ("+strip.getWidth()+","+strip.getHeight()+")");
        }

        return Image.createRGBImage(rgb, width, height, true);
    }

    // only the first row is read, starting at the strip's top left corner
    public static Image[] extractFrames(Image strip, int startx, int starty, int cols, int rows, int cellw, int cellh) {
        Image[] frames = new Image[cols];
        int idx = 0;
        for( int y=0; y<=0; y++ ) {
            for( int x=0; x<cols; x++ ) {
                // Cell k starts at x = k*cellw; with cellw 14 and cols 3, the cells start at 0, 14
                // and 28.
                frames[idx++] = extractImage(strip,0+x*cellw,0+y*cellh,cellw,cellh);
            }
        }
        return frames;
    }

    /**
     * Returns null when the resource cannot be loaded, so callers must check the result.
     */
    public static Image loadImage(String fn) {
        try {
            return Image.createImage(fn);
        }

        catch(Exception e) {
            System.out.println("Error 44843:"+fn+":"+e);
        }

        return null;
    }
}
