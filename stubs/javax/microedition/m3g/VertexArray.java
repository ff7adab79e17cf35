/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

public class VertexArray {
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, short[] values) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
