/**
 * An integer rectangle given by its edges.
 */
public final class Rect
{
    /**
     * Edges, not sizes: the width is right minus left.
     */
    int left;
    int top;
    int right;
    int bottom;

    public Rect()
    {
    }

    public Rect(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
