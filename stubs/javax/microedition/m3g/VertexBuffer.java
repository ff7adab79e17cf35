/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class VertexBuffer {
    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setNormals(VertexArray normals) {
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
    }
}
