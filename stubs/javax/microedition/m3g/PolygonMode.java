/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_NONE = 162;

    public void setCulling(int mode) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
