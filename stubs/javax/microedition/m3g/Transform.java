/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: only the members
 * that the game calls. It draws no 3D.
 */
package javax.microedition.m3g;

/** A 4x4 row-major float matrix; elements 3, 7 and 11 are the translation x, y and z. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    public void set(Transform other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        postMultiply(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    public void postScale(float sx, float sy, float sz) {
        postMultiply(new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
    }

    /** Rotates by angle degrees about the axis (ax, ay, az). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis is ignored here, unlike JSR 184, which throws IllegalArgumentException for a
        // nonzero angle.
        if (length == 0) {
            return;
        }
        float x = ax / length, y = ay / length, z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1 - c;
        postMultiply(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    private void postMultiply(float[] r) {
        float[] product = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * r[k * 4 + col];
                }
                product[row * 4 + col] = sum;
            }
        }
        System.arraycopy(product, 0, m, 0, 16);
    }
}
