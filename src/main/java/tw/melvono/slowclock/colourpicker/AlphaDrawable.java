/*
 * Paints its bounds with squares of one fixed side, in alternating light and dark grey starting
 * light at the top-left corner, so that a translucent colour drawn over it shows how much shows
 * through; the picker view draws it under its alpha bar.
 */
package tw.melvono.slowclock.colourpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A checkerboard of light and dark grey squares that shows transparency behind a colour.
 */
public class AlphaDrawable extends Drawable
{
  public AlphaDrawable(int squareSize)
  {
    // A size below 1 is raised to 1 so both loops in draw always advance.
    this.squareSize = Math.max(1, squareSize);
    this.lightPaint.setColor(0xFFFFFFFF);
    this.darkPaint.setColor(0xFFCBCBCB);
  }

  @Override
  public void draw(Canvas canvas)
  {
    final Rect bounds = getBounds();
    final Rect square = new Rect();

    for (int top = bounds.top, row = 0; top < bounds.bottom; top += this.squareSize, row++)
      for (int left = bounds.left, col = 0; left < bounds.right; left += this.squareSize, col++)
      {
        // The last row and column are clipped to the bounds, e.g. bounds 12 wide with side 5 give
        // columns 5, 5 and 2 pixels wide.
        square.set(left, top, Math.min(left + this.squareSize, bounds.right),
                   Math.min(top + this.squareSize, bounds.bottom));
        // Light where row plus column is even, so squares that share an edge always differ.
        canvas.drawRect(square, ((row + col) % 2 == 0) ? this.lightPaint : this.darkPaint);
      }
  }

  @Override
  public void setAlpha(int alpha)
  {
    // The checkerboard is always drawn opaque.
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter)
  {
    // Not supported.
  }

  @Override
  public int getOpacity()
  {
    return PixelFormat.OPAQUE;
  }

  private final int    squareSize;
  private final Paint  lightPaint = new Paint();
  private final Paint  darkPaint = new Paint();
}
