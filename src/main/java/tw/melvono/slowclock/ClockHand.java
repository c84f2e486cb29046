/*
 * Renders a clock hand and its drop shadow from one of eight hand/shadow drawable pairs, rotated
 * for a 24-hour dial at 15 degrees per hour. One draw paints both onto a centre-origin clock
 * canvas, scaled to the canvas, and uses a fixed angle if one was set. The other draw always uses
 * the current time, writes both images as private PNG files per widget id and, when given
 * RemoteViews, loads them back into its image views. Setters must be called before each draw,
 * since both draws reset every member afterwards.
 */
package tw.melvono.slowclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Each HAND_PROPS row holds the hub-to-tip length, the hub x and y in the drawable's pixels, then
 * the hand and shadow drawable ids. handType indexes the rows, so it must lie between 0 and 7.
 */
public class ClockHand {
	// Constants
	private static final float LENGTH_PROPORTION = 0.82F;
	// <length centre to tip, centre x, centre y, image-hand,
	// image-drop>
	private final int HAND_PROPS[][] = { { 328, 74, 50, R.drawable.hand1, R.drawable.hand1_drop },
			{ 328, 74, 50, R.drawable.hand2, R.drawable.hand2_drop },
			{ 328, 74, 50, R.drawable.hand3, R.drawable.hand3_drop },
			{ 328, 74, 50, R.drawable.hand4, R.drawable.hand4_drop },
			{ 328, 74, 50, R.drawable.hand5, R.drawable.hand5_drop },
			{ 328, 74, 50, R.drawable.hand6, R.drawable.hand6_drop },
			{ 328, 74, 50, R.drawable.hand7, R.drawable.hand7_drop },
			{ 316, 84, 79, R.drawable.hand8, R.drawable.hand8_drop } };

	// Instance Members
	private int handColour;
	/**
	 * Position of midnight in hours; each unit turns the hand by 15 degrees.
	 */
	private int hourOffset;
	private int handType;
	/**
	 * Null means the time-based rotation is used; only setHandAngle sets it.
	 */
	private Float handAngle;

	// Initialise defaults
	public ClockHand() {
		this.handColour = Color.WHITE; // Default
		this.hourOffset = Integer.valueOf(SoloSweepDefaults.MIDNIGHT_POSITION);
		this.handType = 0;
		this.handAngle = null;
	}

	// Standard mutators
	public void setSize(int width, int height) {
		// Not used
	}

	public void setHandColour(int colour) {
		this.handColour = colour;
	}

	public void setHourOffset(int offset) {
		this.hourOffset = offset;
	}

	public void setHandType(int type) {
		this.handType = type;
	}

	public void setHandAngle(float angle) {
		this.handAngle = angle;
	}

	private void reset() {
		// Reset all default members
		this.handColour = Color.WHITE;
		this.hourOffset = Integer.valueOf(SoloSweepDefaults.MIDNIGHT_POSITION);
		this.handType = 0;
		this.handAngle = null;
	}

	/** Draw hands directly onto canvas and don't save */
	public void draw(Context context, Canvas clockFaceCanvas) {

		try {
			Log.i("SlowClock", "Drawing hands to canvas...");
			float rotation = 0;
			if (this.handAngle == null) {
				Calendar now = Calendar.getInstance();
				// Minutes add a quarter degree each: offset 0 at 06:30 gives 0 + 90 + 7.5 − 90 =
				// 7.5 degrees.
				rotation = this.hourOffset * 15 + now.get(Calendar.HOUR_OF_DAY) * 15.0F
						+ now.get(Calendar.MINUTE) * 15.0F / 60.0F - 90.0F;  // Degreess, for custom pointer
			} else {
				// The same 90-degree shift as the time path is applied, so a given angle lines up
				// with the time-based rotation.
				rotation = this.handAngle - 90.0F; // Aligned between Android graphic and ClockFace Custom
			}

			int length = this.HAND_PROPS[this.handType][0];
			int hubX = this.HAND_PROPS[this.handType][1];
			int hubY = this.HAND_PROPS[this.handType][2];
			// Aside: Its unhelpful that "length" is in fact a radius
			float targetSize = length / ClockHand.LENGTH_PROPORTION * 2.0F;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With equal densities, BitmapFactory decodes at the drawable's own pixel size, so the
			// hub coordinates in HAND_PROPS stay valid.
			opts.inDensity = 1;
			opts.inTargetDensity = 1;
			opts.inScreenDensity = 1;
			Log.i("SlowClock", "Bitmap Opts. inTargetDensity=" + opts.inTargetDensity + ", inDensity=" + opts.inDensity);

			Bitmap dropImage = BitmapFactory.decodeResource(context.getResources(), this.HAND_PROPS[this.handType][4], opts);
			// The shadow gets an extra last offset of 0.026 × targetSize (20.8 for a size of 800),
			// which the hand itself does not.
			dropImage = GraphicsHelper.rotateBitmap(dropImage, (int) targetSize, (int) targetSize,
					hubX,
					hubY,
					rotation, 0.0F, 0.026F * targetSize);

			Bitmap handImage = BitmapFactory.decodeResource(context.getResources(), this.HAND_PROPS[this.handType][3], opts);
			handImage = GraphicsHelper.rotateBitmap(handImage, (int) targetSize, (int) targetSize,
					hubX,
					hubY,
					rotation, 0, 0);

			// The tint is applied to the hand only, after rotation; the shadow keeps its own
			// colours.
			handImage = GraphicsHelper.adjustTint(handImage, this.handColour);

			// The matrix scales the working bitmap to the canvas size, for example 400 / 800 =
			// 0.5, then shifts it by minus half the canvas because the canvas origin is the
			// centre.
			Log.i("SlowClock", "Canvas " + clockFaceCanvas.getWidth() + ", targetSize=" + targetSize);
			// Scale as necessary to fit actual clock-face
			Matrix m = new Matrix();
			// This assumes target size (image) is consistent with painted size
			m.postScale(clockFaceCanvas.getWidth() / targetSize, clockFaceCanvas.getHeight() / targetSize);
			// Translate to origin - where canvas wants it
			m.postTranslate(
					-(float) Math.floor(clockFaceCanvas.getWidth() / 2.0F),
					-(float) Math.floor(clockFaceCanvas.getHeight() / 2.0F));

			// FILTER_BITMAP + antialias + dither for smooth scaling
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			paint.setAntiAlias(true);
			// The shadow is drawn first so the hand is painted over it.
			clockFaceCanvas.drawBitmap(dropImage, m, paint);
			clockFaceCanvas.drawBitmap(handImage, m, paint);

			dropImage.recycle();
			handImage.recycle();

			Log.i("SlowClock", "... hands done.");
		} finally {
			this.reset();
		}

	}

	public void draw(Context context, RemoteViews remoteViews, int UI_handElementRef, int UI_shadowElementRef, int id) {

		try {
			Log.i("SlowClock", "Drawing hands...");
			Calendar now = Calendar.getInstance();
			// handAngle is ignored here, so this path always takes the current time.
			float rotation = this.hourOffset * 15 + now.get(Calendar.HOUR_OF_DAY) * 15.0F
					+ now.get(Calendar.MINUTE) * 15.0F / 60.0F - 90.0F; // Degreess, for custom pointer

			int length = this.HAND_PROPS[this.handType][0];
			int hubX = this.HAND_PROPS[this.handType][1];
			int hubY = this.HAND_PROPS[this.handType][2];
			// Aside: Its unhelpful that "length" is in fact a radius
			int targetSize = (int) (length / ClockHand.LENGTH_PROPORTION * 2.0F);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = 1;
			opts.inTargetDensity = 1;
			opts.inScreenDensity = 1;
			Log.d("SlowClock", "Bitmap Opts. inTargetDensity=" + opts.inTargetDensity + ", inDensity=" + opts.inDensity);

			Bitmap dropImage = BitmapFactory.decodeResource(context.getResources(), this.HAND_PROPS[this.handType][4], opts);
			dropImage = GraphicsHelper.rotateBitmap(dropImage, targetSize, targetSize,
					hubX,
					hubY,
					rotation, 0.0F, 0.026F * targetSize);

			Bitmap handImage = BitmapFactory.decodeResource(context.getResources(), this.HAND_PROPS[this.handType][3], opts);
			handImage = GraphicsHelper.rotateBitmap(handImage, targetSize, targetSize,
					hubX,
					hubY,
					rotation, 0, 0);

			handImage = GraphicsHelper.adjustTint(handImage, this.handColour);

			Log.d("SlowClock", "... saving hands to file.");

			// Write the images as private app files
			String shadowFile = Integer.toString(id) + SoloSweepDefaults.FILE_HAND_SHADOW + ".png";
			String handFile = Integer.toString(id) + SoloSweepDefaults.FILE_HAND + ".png";
			try {
				// Each file has its own try, so a failed shadow write still lets the hand be
				// written. The old file is deleted first, and the PNG quality argument of 0 has no
				// effect since PNG is lossless.
				context.deleteFile(shadowFile);
				FileOutputStream fos = context.openFileOutput(shadowFile,
						Context.MODE_PRIVATE);
				dropImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
				fos.close();
			} catch (Exception e) {
				Log.e("SlowClock", "Writing the hand shadow image", e);
			} finally {
				dropImage.recycle();
			}
			try {
				context.deleteFile(handFile);
				FileOutputStream fos = context.openFileOutput(handFile,
						Context.MODE_PRIVATE);
				handImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
				fos.close();
			} catch (Exception e) {
				Log.e("SlowClock", "Writing the hand image", e);
			} finally {
				handImage.recycle();
			}
			// Passing null skips this step and leaves only the written files.
			if (remoteViews != null) {
				// The files are private, so the host gets the images themselves, read back from them.
				remoteViews.setImageViewBitmap(UI_handElementRef, BitmapFactory.decodeFile(
						new File(context.getFilesDir(), handFile).getPath()));
				remoteViews.setImageViewBitmap(UI_shadowElementRef, BitmapFactory.decodeFile(
						new File(context.getFilesDir(), shadowFile).getPath()));
			}

			Log.i("SlowClock", "... hands done.");
		} finally {
			this.reset();
		}

	}
}
