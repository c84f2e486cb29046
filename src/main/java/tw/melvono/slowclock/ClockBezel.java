/*
 * Draws the clock's outer ring as an anti-aliased stroked circle onto a canvas whose origin is
 * already at the image centre, taking its colour and thickness from a PersistedClock. draw copies
 * the settings into fields, strokes the circle through drawBezel, then resets the fields in a
 * finally block so nothing carries over to the next call.
 */
package tw.melvono.slowclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class ClockBezel {
	/** Stroke thickness of the bezel ring */
	public static enum Thickness {
		THIN, NORMAL, THICK
	}

	// Constants
	private static final float BEZEL_RADIUS = 0.973F; // radius as proportion of half the Bitmap height
	/**
	 * Stroke widths are in density-independent pixels; drawBezel multiplies them by the display
	 * density, so THIN at density 2 gives a 4-pixel stroke.
	 */
	private static final float BEZEL_THIN = 2F; // in dips
	private static final float BEZEL_NORMAL = 3.5F;
	private static final float BEZEL_THICK = 5F;

	// Instance Members
	private int bezelColour = Color.WHITE; // Default
	private float displayDensity;
	private Thickness thickness;

	public ClockBezel() {
		this.reset();
	}

	private void setBezelColour(int bezelColour) {
		this.bezelColour = bezelColour;
	}

	/**
	 * Slot 0 selects THIN and slot 2 THICK; slot 1 and every other value, including out-of-range
	 * ones, fall back to NORMAL.
	 */
	private void setThickness(int thicknessSlot) {
		switch (thicknessSlot) {
		case 0:
			this.thickness = Thickness.THIN;
			break;
		case 2:
			this.thickness = Thickness.THICK;
			break;
		case 1: // Default case
		default:
			this.thickness = Thickness.NORMAL;
		}
	}

	private void reset() {
		this.bezelColour = Color.WHITE;
		this.displayDensity = 0.0F;
		this.thickness = null;
	}

	public void draw(Context context, PersistedClock persistedClock, Canvas canvas) {
		try {
			// This must be read before drawBezel runs, since every stroke width is scaled by it
			// and reset leaves it at zero.
			this.displayDensity = context.getResources().getDisplayMetrics().density;
			Log.i("SlowClock", "Bezel image size, w=" + canvas.getWidth() + ", h=" + canvas.getHeight());

			this.setBezelColour(persistedClock.bezelColour);
			this.setThickness(persistedClock.bezelThickness);

			this.drawBezel(context, this.thickness, this.bezelColour, canvas);

		} finally {
			this.reset();
		}
	}

	private void drawBezel(Context context, Thickness bezelThickness, int bezelHue, Canvas canvas) {

		Paint paint = new Paint();

		paint.setColor(bezelHue);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		float strokeWidth;
		switch (bezelThickness) {
		case THIN:
			strokeWidth = BEZEL_THIN * this.displayDensity;
			break;
		case THICK:
			strokeWidth = BEZEL_THICK * this.displayDensity;
			break;
		default: // Case 'NORMAL'
			strokeWidth = BEZEL_NORMAL * this.displayDensity;
			break;
		}
		paint.setStrokeWidth(strokeWidth);

		/* Circles drawn around the centre, half stroke to centre line of circle */
		float radius = (BEZEL_RADIUS * ((float) Math.floor(canvas.getHeight() / 2.0F))) - (strokeWidth / 2);

		// The circle is centred at 0,0 because the caller's canvas is translated so its origin is
		// the image centre.
		canvas.drawCircle(0.0F, 0.0F, radius, paint);
	}
}
