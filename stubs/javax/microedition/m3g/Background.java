/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class Background {
    int color;

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
    }

    public void setCrop(int x, int y, int width, int height) {
    }
}
