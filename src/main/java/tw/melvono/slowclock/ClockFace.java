package tw.melvono.slowclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.io.FileOutputStream;

import org.json.JSONException;

/**
 * Assembles the clock components (dial, bezel, reticule and optional hand)
 * into a single image file.
 */
public class ClockFace {

	private final int width;
	private final int height; 
	private final ClockDial dial;
	private final ClockBezel bezel;
	private final ClockReticule reticule;
	/**
	 * A null value means no hand is drawn. The other components are created once and reused on
	 * every draw.
	 */
	private ClockHand hand;
	private String file = null;
	/**
	 * A null value lets the hand follow the current time. A set value fixes the hand at that
	 * angle.
	 */
	private Float clockHandAngle = null; // Optional value to specify clock hand angle

	public ClockFace(int width, int height, boolean includeHand) {
		this.width = width;
		this.height = height;
		this.dial = new ClockDial();
		this.bezel = new ClockBezel();
		this.reticule = new ClockReticule();
		this.setIncludeHand(includeHand);
	}

	public ClockFace(int width, int height) {
		this(width, height, false);
	}

	public void setIncludeHand(boolean includeHand) {
		if (includeHand) {
			this.hand = new ClockHand();
		} else {
			this.hand = null;
		}
	}

	public void setClockHandAngle(float handAngle) {
		this.clockHandAngle = handAngle;
	}

	public void setFile(String fileName) {
		this.file = fileName;
	}

	/**
	 * Draw ClockFace from clock properties given as JSON, not tied to a widget.
	 * 
	 * @param context
	 * @param persistedClockAsJSON
	 * @throws JSONException
	 */
	public void draw(Context context, String persistedClockAsJSON) throws JSONException {
		// The widget id of -1 makes the output go to the generic "_clock.png" unless a file name
		// has been set.
		this.draw(context, new PersistedClock("", false, -1, persistedClockAsJSON));
	}

	/**
	 * Equivalent to draw(context, persistedClock) but init PersistedClock from SharedPrefs
	 * 
	 * @param context
	 * @param widgetId
	 */
	public void draw(Context context, int widgetId) {
		// Initialise attributes from PersistedClock data
		SharedPreferences sharedPrefs = context.getSharedPreferences(SoloSweepDefaults.PREFS_PREFIX + widgetId, Context.MODE_PRIVATE);
		PersistedClock persistedClock = new PersistedClock("", false, widgetId, sharedPrefs);
		this.draw(context, persistedClock);
	}

	/**
	 * Draw ClockFace, using provided PersistedClock
	 * 
	 * Use full scale of 1.0F
	 * 
	 * @param context
	 *            the Android Context
	 * @param persistedClock
	 *            the persisted clock properties
	 */
	public void draw(Context context, PersistedClock persistedClock) {
		this.draw(context, persistedClock, 1.0F);
	}

	/**
	 * As draw(context, persistedClock) but with scaling. i.e. current scale is 1:1
	 * 
	 * @param context
	 * @param persistedClock
	 * @param sizeAsProportion
	 *            the Scaling to apply to bitmaps
	 */
	public void draw(Context context, PersistedClock persistedClock, float sizeAsProportion) {
		Log.i("SlowClock", "Drawing Face...");
		// Set properties for clock hand
		if (this.hand != null) {
			this.hand.setHourOffset(persistedClock.midnightPosition);
			this.hand.setHandType(persistedClock.handStyle);
			this.hand.setHandColour(persistedClock.handColour);
			if (this.clockHandAngle != null) {
				this.hand.setHandAngle(this.clockHandAngle);
			}
		}

		// Truncating to int can give 0 for very small proportions, and createBitmap would then
		// throw.
		int widgetWidth = (int) (this.width * sizeAsProportion);
		int widgetHeight = (int) (this.height * sizeAsProportion);
		Bitmap clockImage = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
		Canvas clockFaceCanvas = new Canvas(clockImage);
		// Used for all clock functions - to simplify, centre origin. The components size themselves
		// from this canvas, which already has the scaled size.
		clockFaceCanvas.translate((float) Math.floor(clockImage.getWidth() / 2.0F),
				(float) Math.floor(clockImage.getHeight() / 2.0F));

		// Order gives the layering: dial at the bottom, then bezel, reticule and hand on top.
		this.dial.draw(context, persistedClock, clockFaceCanvas);
		this.bezel.draw(context, persistedClock, clockFaceCanvas);
		this.reticule.draw(context, persistedClock, clockFaceCanvas);
		if (this.hand != null) {
			this.hand.draw(context, clockFaceCanvas);
		}

		// Write the image as a private app file
		try {
			// The first file name worked out is stored in the field. Later draws with another
			// widget id keep writing to the same file unless setFile is called.
			if (this.file == null) {
				if (persistedClock.widgetId < 0) {
					this.file = SoloSweepDefaults.FILE_CLOCK + ".png";
				} else {
					this.file = Integer.toString(persistedClock.widgetId) + SoloSweepDefaults.FILE_CLOCK + ".png";
				}
			}
			// The old file is deleted first so that openFileOutput creates it again rather than
			// writing over the existing content.
			context.deleteFile(this.file);
			FileOutputStream fos = context.openFileOutput(this.file, Context.MODE_PRIVATE);
			// For PNG the quality value is ignored, since PNG is lossless.
			clockImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
			fos.close();
		} catch (Exception e) {
			// Any write error is logged and swallowed, so callers cannot tell whether the image
			// was written. The bitmap is recycled either way.
			Log.e("SlowClock", "Writing the clock face image", e);
		} finally {
			clockImage.recycle();
		}
		Log.i("SlowClock", "... Face drawn.");
	}

	/**
	 * Deletes the image files written for the given widget.
	 * 
	 * @param context
	 * @param widgetId
	 */
	public static void destroyResources(Context context, int widgetId) {
		// These names must match the ones used when the hand, shadow and clock images are written.
		context.deleteFile(Integer.toString(widgetId) + SoloSweepDefaults.FILE_HAND + ".png");
		context.deleteFile(Integer.toString(widgetId) + SoloSweepDefaults.FILE_HAND_SHADOW + ".png");
		context.deleteFile(Integer.toString(widgetId) + SoloSweepDefaults.FILE_CLOCK + ".png");
	}

}
