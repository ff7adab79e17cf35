/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance appearance;

    public Mesh(VertexBuffer vertices, TriangleStripArray triangles, Appearance appearance) {
        this.appearance = appearance;
    }

    /**
     * The index is ignored here; JSR 184 throws IndexOutOfBoundsException outside the submesh
     * range.
     */
    public Appearance getAppearance(int index) {
        return appearance;
    }

    public void setTransform(Transform transform) {
    }

    public void setScale(float sx, float sy, float sz) {
    }
}
