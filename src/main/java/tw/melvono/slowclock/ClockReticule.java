/*
 * Renders a 24-hour clock face onto a Canvas: tick marks, hour numerals and optional centre text,
 * all placed around the canvas origin as the dial centre. Every radius is scaled from half the
 * canvas height, rounded down. draw copies one PersistedClock's settings into the instance fields,
 * then paints marks, numerals and dial text in that back-to-front order, and clears the fields
 * again in a finally block. The fields therefore hold state only for the duration of one call.
 * Sizes given in dp are multiplied by the display density that draw stores in a field, which the
 * helper methods read instead of taking it as a parameter.
 */
package tw.melvono.slowclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Wrapper class that can be used to draw the reticule onto a canvas.
 */
public class ClockReticule
{
	/**
	 * Radii here and below are fractions of half the canvas height, rounded down. For example, a
	 * 400 px tall canvas gives 200 px, so numerals are anchored 157 px from the origin; the dial
	 * text size is in dp.
	 */
	private static final float NUMERAL_RADIUS = 0.785f;
	private static final float DIAL_TEXT_SIZE = 9f;
	private static final float DIAL_TEXT_OFFSET_Y = 0.3f;
	
	/**
	 * The four mark radii are points on one ray. Dashes run from the outer radius inward to radius
	 * 1, 2 or 3 for heavy, normal and light weight, so heavier dashes are longer.
	 */
	private static final float INNER_RETICULE_MARK_RADIUS1 = 0.8f;
	private static final float INNER_RETICULE_MARK_RADIUS2 = 0.85f;
	private static final float INNER_RETICULE_MARK_RADIUS3 = 0.88f;
	private static final float OUTER_RETICULE_MARK_RADIUS = 0.93f;
	/**
	 * Triangle heights and circle radii are in dp, and a triangle's base is 0.6 times its height.
	 */
	private static final float TRIANGULAR_HEIGHT_LIGHT = 3f;
	private static final float TRIANGULAR_HEIGHT_NORMAL = 7f;
	private static final float TRIANGULAR_HEIGHT_HEAVY = 11f;
	private static final float TRIANGULAR_HEIGHT_TO_BASE = 0.6f;
	private static final float CIRCULAR_RADIUS_HEAVY = 2.6f;
	private static final float CIRCULAR_RADIUS_NORMAL = 2.0f;
	private static final float CIRCULAR_RADIUS_LIGHT = 1.0f;

	/**
	 * Numeral font sizes in dp, picked by index from a clock's size setting; drawNumerals handles
	 * indices outside this table.
	 */
	private static final int NUMERAL_SIZES[] = new int[] { 8, 12, 14, 18, 20, 22, 24 };
	
	private static final float ADJUST = 0.02f;
	private int reticuleColour = Color.WHITE;
	private int numeralColour = Color.WHITE;
	private int numeralColourCardinal = numeralColour;

	private int numeralFontSize = Integer.valueOf(SoloSweepDefaults.NUMERAL_SIZE);
	private int numeralFontSizeCardinal = numeralFontSize;
	private String dialText;
	private int dialTextColour;
	private int offsetZeroHour = Integer.valueOf(SoloSweepDefaults.MIDNIGHT_POSITION);
	private boolean useZeroHour = true;
	private boolean[] numeralVisibilities;
	/**
	 * These fields hold one clock's settings only between the start of draw and the reset in its
	 * finally block.
	 */
	private Style style = Style.DASH;
	/**
	 * Pixels per dp, read at the start of draw and set back to zero by reset.
	 */
	private float displayDensity;

	public ClockReticule()
	{
		reset();
	}

	private void setReticuleColour(int reticuleColour)
	{
		this.reticuleColour = reticuleColour;
	}

	private void setNumeralColour(int numeralColour)
	{
		this.numeralColour = numeralColour;
	}
	
	private void setOffsetZeroHour(int offsetZeroHour)
	{
		this.offsetZeroHour = offsetZeroHour;
	}
	
	private void setUseZeroHour(boolean useZeroHour)
	{
		this.useZeroHour = useZeroHour;
	}
	
	private void setNumeralVisibilities(boolean[] numeralVisibilities)
	{
		this.numeralVisibilities = numeralVisibilities;
	}
	
	private void setNumeralFontSize(int numeralFontSize)
	{
		this.numeralFontSize = numeralFontSize;
	}

	public void setNumeralColourCardinal(int numeralColourCardinal)
	{
		this.numeralColourCardinal = numeralColourCardinal;
	}
	
	public void setNumeralFontSizeCardinal(int numeralFontSizeCardinal)
	{
		this.numeralFontSizeCardinal = numeralFontSizeCardinal;
	}
	
	/**
	 * Maps the persisted integer to a style: 1 is circular, 2 is triangular, and 0 or any other
	 * value is dash.
	 */
	private void setReticuleStyle(int reticuleStyle)
	{
		switch (reticuleStyle)
		{
			default:
			case 0:
				style = Style.DASH;
				break;
				
			case 1:
				style = Style.CIRCULAR;
				break;

			case 2:
				style = Style.TRIANGULAR;
				break;
		}
	}

	public void setDialText(String dialText)
	{
		this.dialText = dialText;
	}

	public void setDialTextColour(int dialTextColour)
	{
		this.dialTextColour = dialTextColour;
	}

	/**
	 * Restores the defaults so that no setting from one clock carries over into drawing the next.
	 */
	private void reset()
	{
		reticuleColour = Color.WHITE;
		numeralColour = Color.WHITE;
		numeralColourCardinal = numeralColour;
		numeralFontSize = Integer.valueOf(SoloSweepDefaults.NUMERAL_SIZE);
		numeralFontSizeCardinal = numeralFontSize;
		dialText = null;
		offsetZeroHour = Integer.valueOf(SoloSweepDefaults.MIDNIGHT_POSITION);
		useZeroHour = true;
		numeralVisibilities = null;
		style = Style.DASH;
		displayDensity = 0.0f;
	}

	/**
	 * Draws the reticule according to the given persisted clock parameters.
	 * @param context the context used to obtain the display density.
	 * @param clock the clock parameters to draw the reticule against.
	 * @param canvas the canvas onto which to render the clock.
	 */
	public void draw(Context context, PersistedClock clock, Canvas canvas)
	{
		try
		{
			// Must be read before any drawing, since every dp size in the helpers is multiplied by
			// it.
			displayDensity = context.getResources().getDisplayMetrics().density;
			
			setDialText(clock.dialText);
			setNumeralVisibilities(clock.numeralVisibility);
			setNumeralFontSize(clock.numeralFontSize);
			setNumeralFontSizeCardinal(clock.numeralFontSizeCardinal);
			setOffsetZeroHour(clock.midnightPosition);
			setReticuleStyle(clock.reticuleStyle);
			setReticuleColour(clock.reticuleColour);
			setNumeralColour(clock.numeralColour);
			setNumeralColourCardinal(clock.numeralColourCardinal);
			setUseZeroHour(clock.isMidnightZero);
			setDialTextColour(clock.dialTextColour);

			// Reticule marks first, so they appear behind the foreground elements.
			drawReticuleMarks(context, style, reticuleColour, canvas);
			
			// Then the numerals.
			drawNumerals(
				context, 
				offsetZeroHour, 
				useZeroHour, 
				numeralVisibilities, 
				false,
				NUMERAL_RADIUS,
				numeralColour,
				numeralColourCardinal,
				numeralFontSize, 
				numeralFontSizeCardinal,
				canvas);
			
			// Finally draw in any dial text.
			drawDialText(context, dialText, dialTextColour, canvas);
		}
		finally
		{
			// Runs even when drawing throws, for example when the clock's numeral visibility array
			// is null or has fewer than 24 entries.
			reset();
		}
	}
	
	/**
	 * Draws the reticule marks.
	 * @param context
	 * @param tint
	 * @param canvas
	 */
	private void drawReticuleMarks(
		Context context,
		Style style,
		int tint,
		Canvas canvas)
	{
		canvas.save();
		
		Paint p = new Paint();
		// The mark width is in "dp" units, so convert at runtime.
		p.setStrokeWidth(2 * displayDensity);
		p.setColor(tint);
		p.setAntiAlias(true);
		
		Matrix rot = new Matrix();
		float[] coords = new float[8];

		// Negative because each mark is first laid out straight up from the origin (screen y grows
		// downward) and then rotated into place. On a 400 px tall canvas these give -186, -160,
		// -170 and -176 px.
		float outerRadius = -OUTER_RETICULE_MARK_RADIUS * (float) Math.floor(canvas.getHeight() / 2f);
		float innerRadius1 = -INNER_RETICULE_MARK_RADIUS1 * (float) Math.floor(canvas.getHeight() / 2f);
		float innerRadius2 = -INNER_RETICULE_MARK_RADIUS2 * (float) Math.floor(canvas.getHeight() / 2f);
		float innerRadius3 = -INNER_RETICULE_MARK_RADIUS3 * (float) Math.floor(canvas.getHeight() / 2f);
		
		// Places 24 marks at 15 degree steps; every sixth one (0, 90, 180 and 270 degrees) is
		// heavy and the rest are normal.
		for (int mark = 0; mark < 24; mark++)
		{
			int angle = mark * 15;
			
			rot.reset();
			rot.postRotate(angle);
			
			coords[0] = 0;
			coords[1] = outerRadius;
			coords[2] = 0;
			coords[3] = innerRadius1;
			coords[4] = 0;
			coords[5] = innerRadius2;
			coords[6] = 0;
			coords[7] = innerRadius3;
			
			// Rotates all four ray points about the origin in one call; positive angles turn
			// clockwise on screen.
			rot.mapPoints(coords);

			if (mark % 6 == 0)
			{
				drawReticuleMark(style, MarkWeight.HEAVY, coords, canvas, p);
			}
			else
			{
				drawReticuleMark(style, MarkWeight.NORMAL, coords, canvas, p);
			}
		}
		
		canvas.restore();
	}
	
	/**
	 * Draws one mark from the rotated ray points in coords, which hold the outer, inner1, inner2
	 * and inner3 points as x,y pairs.
	 */
	private void drawReticuleMark(
		Style style,
		MarkWeight weight,
		float[] coords,
		Canvas canvas, 
		Paint p)
	{
		switch (style)
		{
			case DASH:
				switch (weight)
				{
					case LIGHT:
						canvas.drawLine(coords[0], coords[1], coords[6], coords[7], p);
						break;
						
					case NORMAL:
						canvas.drawLine(coords[0], coords[1], coords[4], coords[5], p);
						break;
						
					case HEAVY:
						canvas.drawLine(coords[0], coords[1], coords[2], coords[3], p);
						break;
				}
				break;
				
			case TRIANGULAR:
				// Unit vector from the outer point toward inner1, which points at the centre; its
				// two perpendiculars give the direction of the triangle's base.
				float[] dir = new float[] { coords[2] - coords[0], coords[3] - coords[1] };
				float[] perpCw;
				float[] perpCcw;
				
				GeomHelper.nor(dir);
				
				perpCw = new float[] { dir[0], dir[1] };
				GeomHelper.rotateClock90(perpCw);
				
				perpCcw = new float[] { dir[0], dir[1] };
				GeomHelper.rotateAntiClock90(perpCcw);
				
				Path path = new Path();
				
				switch (weight)
				{
					case HEAVY:
						GeomHelper.mult(dir, TRIANGULAR_HEIGHT_HEAVY * displayDensity);
						GeomHelper.mult(perpCw, TRIANGULAR_HEIGHT_HEAVY * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						GeomHelper.mult(perpCcw, TRIANGULAR_HEIGHT_HEAVY * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						break;
						
					case NORMAL:
						GeomHelper.mult(dir, TRIANGULAR_HEIGHT_NORMAL * displayDensity);
						GeomHelper.mult(perpCw, TRIANGULAR_HEIGHT_NORMAL * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						GeomHelper.mult(perpCcw, TRIANGULAR_HEIGHT_NORMAL * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						break;
						
					case LIGHT:
						GeomHelper.mult(dir, TRIANGULAR_HEIGHT_LIGHT * displayDensity);
						GeomHelper.mult(perpCw, TRIANGULAR_HEIGHT_LIGHT * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						GeomHelper.mult(perpCcw, TRIANGULAR_HEIGHT_LIGHT * displayDensity * TRIANGULAR_HEIGHT_TO_BASE / 2);
						break;
				}
				
				// The apex sits inside the rim, at the outer point plus the height along dir, and
				// the base corners straddle the outer point. For example, normal weight at density
				// 2 gives a height of 14 px and a base half-width of 14 × 0.6 / 2 = 4.2 px. The
				// triangle is filled because the paint keeps its default fill style.
				path.moveTo(coords[0] + dir[0], coords[1] + dir[1]);
				path.lineTo(coords[0] + perpCw[0], coords[1] + perpCw[1]);
				path.lineTo(coords[0] + perpCcw[0], coords[1] + perpCcw[1]);
				path.lineTo(coords[0] + dir[0], coords[1] + dir[1]);
				path.close();
				
				canvas.drawPath(path, p);
				
				break;
				
			case CIRCULAR:
				switch (weight)
				{
					case LIGHT:
						// Dots sit halfway between the outer and inner1 points, at 0.865 of the
						// half height; only the dot radius depends on the weight.
						canvas.drawCircle(
							(coords[0] + coords[2]) / 2f,
							(coords[1] + coords[3]) / 2f,
							CIRCULAR_RADIUS_LIGHT * displayDensity, 
							p);
						break;
						
					case NORMAL:
						canvas.drawCircle(
							(coords[0] + coords[2]) / 2f,
							(coords[1] + coords[3]) / 2f,
							CIRCULAR_RADIUS_NORMAL * displayDensity, 
							p);
						break;
						
					case HEAVY:
						canvas.drawCircle(
							(coords[0] + coords[2]) / 2f,
							(coords[1] + coords[3]) / 2f,
							CIRCULAR_RADIUS_HEAVY * displayDensity, 
							p);
						break;
				}
				break;
		}
	}
	
	/**
	 * Draws the numbers of the reticule onto the canvas, allowing
	 * for the display of 24 hour clocks and any arbitrary offset of the numbering.
	 * @param context
	 * @param offsetOfZeroHour the number of 15 degree steps by which the zero
	 * hour is rotated clockwise from the top of the clock.
	 * @param useZeroHour whether the zero hour should read zero or twenty four.
	 **/
	private void drawNumerals(
		Context context,
		int offsetOfZeroHour,
		boolean useZeroHour, 
		boolean[] numeralVisibility,
		boolean oriented,
		float radius,
		int tint1,
		int tint2,
		int fontSize1,
		int fontSize2,
		Canvas canvas)
	{
		Paint p1 = new Paint();
		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		p1.setTypeface(typeface);
		p1.setColor(tint1);
		// An index from 0 to 6 picks a size from NUMERAL_SIZES (2 gives 14 dp). Any other value,
		// negative ones included, is used directly as the dp size.
		int size1 = fontSize1 < 0 || fontSize1 >= NUMERAL_SIZES.length ? fontSize1 : NUMERAL_SIZES[fontSize1];
		p1.setTextSize(size1 * displayDensity);
		p1.setAntiAlias(true);
		
		Paint p2 = new Paint();
		p2.setTypeface(typeface);
		p2.setColor(tint2);
		int size2 = fontSize2 < 0 || fontSize2 >= NUMERAL_SIZES.length ? fontSize2 : NUMERAL_SIZES[fontSize2];
		p2.setTextSize(size2 * displayDensity);
		p2.setAntiAlias(true);
		
		float radiusPx = radius * (float) Math.floor(canvas.getHeight() / 2f);
		Matrix rot = new Matrix();
		float[] coords = new float[4];
		Rect bounds = new Rect();
		
		// numeralVisibility must be non-null and hold at least 24 entries. Hours 0, 6, 12 and 18
		// use the cardinal colour and size.
		for (int num = 0; num < 24; num++)
		{
			if (numeralVisibility[num])
			{
				Paint actualP;
				
				if (num == 0 || num == 6 || num == 12 || num == 18)
				{
					actualP = p2;
				}
				else
				{
					actualP = p1;
				}
				
				// Both the offset and the hour count 15 degree steps, and one wrap keeps the angle
				// below 360 for offsets up to 23. For example, offset 6 with hour 20 gives 390,
				// which becomes 30 degrees.
				int angle = (offsetOfZeroHour * 15 + num * 15);
				if (angle >= 360)
					angle -= 360;
				
				rot.reset();
				rot.postRotate(angle);
	
				// The first point is the anchor on the numeral radius. The second, (0,1), rotates
				// into a unit vector from the anchor toward the centre, because the rotation has
				// no translation.
				coords[0] = 0;
				coords[1] = -radiusPx;
				coords[2] = 0;
				coords[3] = 1;
	
				rot.mapPoints(coords);
	
				String s;

				if (num == 0)
				{
					if (useZeroHour)
					{
						s = "0";
					}
					else
					{
						s = "24";
					}
				}
				else
				{
					s = Integer.toString(num);
				}
				
				actualP.getTextBounds(s, 0, s.length(), bounds);

				float tHalfWidth = actualP.measureText(s) / 2;
				float tHalfHeight = Math.abs(bounds.height()) / 2f;

				// Shifts the text so that its edge nearest the rim touches the anchor and the text
				// lies inward. At the top the vector is (0,1), giving offsets (-halfWidth, full
				// height), so the text is centred just below the point. At 90 degrees it is
				// (-1,0), giving (-full width, halfHeight), so the text ends at the point and is
				// vertically centred.
				float textOffX = -tHalfWidth + coords[2] * tHalfWidth;
				float textOffY = tHalfHeight + coords[3] * tHalfHeight;

				coords[0] = coords[0] + textOffX;
				coords[1] = coords[1] + textOffY;
				bounds.offsetTo((int) coords[0], (int) coords[1] - bounds.height());
				canvas.drawText(s, coords[0], coords[1], actualP);
			}
		}
	}
	
	/**
	 * Draws the given text into the middle of the reticule.
	 * @param context
	 * @param tint
	 * @param canvas
	 */
	private void drawDialText(
		Context context,
		String text,
		int tint,
		Canvas canvas)
	{
		// Null or blank text draws nothing, and surrounding spaces are trimmed before measuring so
		// that centring uses only the visible characters.
		if (text != null)
		{
			text = text.trim();
			
			if (text.length() == 0)
				return;
			
			Paint p = new Paint();
			Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			p.setTypeface(typeface);
			p.setColor(tint); 
			p.setTextSize(DIAL_TEXT_SIZE * displayDensity);
			p.setAntiAlias(true);
			
			Rect bounds = new Rect();
			p.getTextBounds(text, 0, text.length(), bounds);
	
			float tHalfWidth = p.measureText(text) / 2;
	
			// Centred horizontally on the origin, with the baseline 0.3 of the half height above
			// it, for example 60 px up on a 400 px tall canvas.
			canvas.drawText(
				text, 
				-tHalfWidth, 
				-DIAL_TEXT_OFFSET_Y * (float) Math.floor(canvas.getHeight() / 2f), 
				p);
		}
	}
	
	/**
	 * Mark weights: a heavier weight gives a longer dash, a bigger triangle and a larger dot.
	 */
	public enum MarkWeight
	{
		HEAVY,
		
		NORMAL,
		
		LIGHT
	}
	
	/**
	 * Mark shapes, chosen from the clock's reticule style setting by setReticuleStyle.
	 */
	public enum Style
	{
		DASH,
		
		TRIANGULAR,
		
		CIRCULAR
	}
}
