/*
 * Helpers for M3G transforms: makeVector packs three floats into an array, and each getter copies
 * the Transform's 4x4 matrix, which Transform.get fills row by row, and returns cell 3, 7 or 11,
 * the x, y or z translation.
 */
import javax.microedition.m3g.Transform;

public final class MathUtil
{

    public static float[] makeVector(float x, float y, float z)
    {
        float[] v = new float[3];
        v[0] = x;
        v[1] = y;
        v[2] = z;
        return v;
    }

    public static float getX(Transform trans) {

        float[] matrix= new float[16];
        trans.get(matrix);
        return matrix[3];

    }

    public static float getY(Transform trans) {
        float[] matrix= new float[16];
        trans .get(matrix);
        return matrix[7];

    }

    public static float getZ(Transform trans) {
        float[] matrix= new float[16];
        trans.get(matrix);
        return matrix[11];
    }

}
