/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** The renderer singleton. clear() fills the bound target with the background colour. */
public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int width, height;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clear(Background background) {
        // With no target bound this does nothing, unlike JSR 184, which throws
        // IllegalStateException.
        if (target != null) {
            target.setColor(background == null ? 0 : background.color);
            target.fillRect(0, 0, width, height);
        }
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void render(Node node, Transform transform) {
    }

    public int addLight(Light light, Transform transform) {
        return 0;
    }
}
