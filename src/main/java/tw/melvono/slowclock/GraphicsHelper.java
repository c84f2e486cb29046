package tw.melvono.slowclock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap operations used to build the clock layers. Methods that return a bitmap return a new one
 * and recycle the one passed in, since every caller replaces its reference with the result.
 */
public final class GraphicsHelper {

	private GraphicsHelper() {
	}

	/**
	 * A new targetW x targetH bitmap with the source's hub point at its centre, turned by degrees
	 * (clockwise on screen) about it, then moved by the offset.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int targetW, int targetH, float hubX, float hubY,
			float degrees, float offsetX, float offsetY) {
		Matrix m = new Matrix();
		// The post-calls apply in order: move the hub to the origin, turn about it, then move it
		// to the target centre plus the offset. Reordering them would turn the image about the
		// wrong point.
		m.postTranslate(-hubX, -hubY);
		m.postRotate(degrees);
		m.postTranslate(targetW / 2.0F + offsetX, targetH / 2.0F + offsetY);
		return transform(bitmap, targetW, targetH, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/** The image painted in the given colour wherever it has alpha, so its shape is kept. */
	public static Bitmap adjustTint(Bitmap bitmap, int colour) {
		Paint paint = new Paint();
		// SRC_IN keeps the source's alpha and replaces its colour.
		paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
		return transform(bitmap, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), paint);
	}

	/** The whole layer made as transparent as the alpha byte of alphaMask (0xAA000000). */
	public static Bitmap adjustAlphaBitmap(Bitmap bitmap, int alphaMask) {
		Paint paint = new Paint();
		// An unsigned shift keeps the byte positive: 0xAA000000 >>> 24 is 170, where >> would give
		// a negative value.
		paint.setAlpha(alphaMask >>> 24);
		return transform(bitmap, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), paint);
	}

	/** A bitmap of the same size with the content scaled by sx, sy about the pivot px, py. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy, float px, float py) {
		Matrix m = new Matrix();
		m.setScale(sx, sy, px, py);
		return transform(bitmap, bitmap.getWidth(), bitmap.getHeight(), m,
				new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/** Only the alpha channel of the image, as black of that alpha. */
	public static Bitmap decodeAlphaLayer(Bitmap bitmap) {
		return adjustTint(bitmap, Color.BLACK);
	}

	/** Keeps target, in place, only where the mask, stretched to the target's size, is opaque. */
	public static void applyMask(Bitmap target, Bitmap mask) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// A null source rect takes the whole mask. DST_IN multiplies the target's alpha by the
		// mask's.
		new Canvas(target).drawBitmap(mask, null, new Rect(0, 0, target.getWidth(), target.getHeight()), paint);
	}

	/**
	 * Decodes a drawable resource, subsampled by the largest power of two that keeps it at least
	 * width x height.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int id, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, opts);
		int sampleSize = 1;
		// For example, a 1000 x 1000 image with a 180 x 180 target: 500 and 250 are still at least
		// 180, but 125 is not, so the sample size is 4 and the result is 250 x 250.
		while (opts.outWidth / (sampleSize * 2) >= width && opts.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	private static Bitmap transform(Bitmap bitmap, int width, int height, Matrix m, Paint paint) {
		// Always ARGB_8888, so that transparency survives every step.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, m, paint);
		// The input is unusable afterwards, so callers must not pass a bitmap that they still
		// need.
		bitmap.recycle();
		return result;
	}
}
