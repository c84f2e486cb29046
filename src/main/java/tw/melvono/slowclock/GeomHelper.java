package tw.melvono.slowclock;

/**
 * In-place operations on 2D vectors held as float[2], in screen coordinates (y grows downwards).
 */
public final class GeomHelper {

	private GeomHelper() {
	}

	/** Scales the vector to unit length; a zero vector is left as it is. */
	public static void nor(float[] v) {
		float length = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
		if (length > 0) {
			v[0] /= length;
			v[1] /= length;
		}
	}

	public static void mult(float[] v, float factor) {
		// A factor of -1 reverses the vector; 0 zeroes it.
		v[0] *= factor;
		v[1] *= factor;
	}

	/** Turns the vector a quarter turn clockwise on screen: right becomes down. */
	public static void rotateClock90(float[] v) {
		float x = v[0];
		// For example (1, 0) becomes (0, 1).
		v[0] = -v[1];
		v[1] = x;
	}

	/** Turns the vector a quarter turn anticlockwise on screen: right becomes up. */
	public static void rotateAntiClock90(float[] v) {
		float x = v[0];
		// For example (1, 0) becomes (0, -1).
		v[0] = v[1];
		v[1] = -x;
	}
}
