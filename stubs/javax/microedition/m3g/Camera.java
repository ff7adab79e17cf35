/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class Camera {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
