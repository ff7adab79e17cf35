/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class Appearance {
    private PolygonMode polygonMode;

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
    }
}
