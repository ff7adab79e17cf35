public final class ArrayUtils
{
	// Grows the array by one element; the second argument is not used.
	public static final int[] extendArray(int[] original, int extra) {
		int[] newArray = new int[original.length + 1];
		System.arraycopy(original, 0, newArray, 0, original.length);
		return newArray;
	}	
}
