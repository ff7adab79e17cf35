/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

/** The base of what Graphics3D renders. */
public class Node {
    public void setUserID(int userID) {
    }

    public void setPickingEnable(boolean enable) {
    }
}
