/*
 * Lets the user pick a colour by dragging over three panels, keeping it as an alpha byte and
 * separate hue, saturation and value floats rather than one packed int. onMeasure makes the
 * saturation/value panel square and adds room for the alpha bar when shown, layoutPanels turns the
 * size into the three panel rectangles, and onDraw paints them as gradients with a marker at the
 * current value of each. A touch picks the panel it starts on, maps each later position into that
 * panel's range and reports the new packed colour. Colours set from outside replace all four
 * components and reach the listener only when asked.
 */
package tw.melvono.slowclock.colourpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view in which the user picks a colour by touch: a saturation/value square, a hue bar beside it
 * and, while it is visible, an alpha bar below them. Every change made by touch is passed to the
 * listener.
 */
public class PickerView extends View
{
  /**
   * Receives the colour each time the user changes it.
   */
  public interface OnColourChangedListener
  {
    /**
     * Called after every touch change, and from setColour only when its callback flag is true.
     */
    void onColourChanged(int colour);
  }

  public PickerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.density = context.getResources().getDisplayMetrics().density;
    // Checkerboard squares 5 dp wide, in pixels.
    this.checkerboard = new AlphaDrawable((int) (5 * this.density));
    this.markerPaint.setStyle(Paint.Style.STROKE);
    this.markerPaint.setStrokeWidth(2 * this.density);
  }

  public void setListener(OnColourChangedListener listener)
  {
    this.listener = listener;
  }

  public void setColour(int colour)
  {
    // Shows the colour without notifying the listener.
    setColour(colour, false);
  }

  /**
   * Shows the given colour; with callback true the listener is told of it too.
   */
  public void setColour(int colour, boolean callback)
  {
    final float[] hsv = new float[3];

    // All four components are replaced here, while a touch changes only one or two, so dragging to
    // grey or black keeps the hue that was chosen.
    Color.colorToHSV(colour, hsv);
    this.alpha = Color.alpha(colour);
    this.hue = hsv[0];
    this.sat = hsv[1];
    this.val = hsv[2];
    invalidate();
    if (callback && (this.listener != null))
      this.listener.onColourChanged(colour);
  }

  public void setAlphaPanelVisible(boolean visible)
  {
    if (this.alphaPanelVisible != visible)
    {
      this.alphaPanelVisible = visible;
      requestLayout();
      // requestLayout only remeasures later, and with an exact height the size may not change, so
      // onSizeChanged would not run; laying out now makes the next draw and touch use the new
      // split.
      layoutPanels(getWidth(), getHeight());
      invalidate();
    }
  }

  private int getColour()
  {
    // Packs the current components back into one ARGB int.
    return Color.HSVToColor(this.alpha, new float[] { this.hue, this.sat, this.val });
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The saturation/value square is as tall as it is wide; the alpha bar adds its own height.
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    // E.g. width 300 px at density 2: 300 - (30 + 10) * 2 = 220 tall, plus (20 + 10) * 2 = 60 with
    // the alpha bar, giving 280.
    int height = (int) (width - (HUE_WIDTH + SPACING) * this.density);

    if (this.alphaPanelVisible)
      height += (int) ((ALPHA_HEIGHT + SPACING) * this.density);
    // resolveSize lets a tighter limit from the parent win over the wanted height.
    setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutPanels(w, h);
  }

  private void layoutPanels(int w, int h)
  {
    final float spacing = SPACING * this.density;
    final float bottom = this.alphaPanelVisible ? h - (ALPHA_HEIGHT + SPACING) * this.density : h;
    final float svRight = w - (HUE_WIDTH + SPACING) * this.density;

    // E.g. w 300, h 280 at density 2 with the alpha bar: bottom and svRight are both 220, so the
    // saturation/value panel is 220 square, the hue bar spans x 240 to 300, and the alpha bar y
    // 240 to 280.
    this.svRect = new RectF(0, 0, svRight, bottom);
    this.hueRect = new RectF(svRight + spacing, 0, w, bottom);
    // Laid out even while hidden; drawing and touch check alphaPanelVisible before using it.
    this.alphaRect = new RectF(0, bottom + spacing, w, h);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Before the first size change the panels do not exist yet, so nothing is drawn.
    if (this.svRect == null)
      return;
    final int pureHue = Color.HSVToColor(new float[] { this.hue, 1F, 1F });
    final RectF sv = this.svRect;

    // Saturation grows to the right, value falls towards the bottom.
    this.panelPaint.setShader(new LinearGradient(sv.left, sv.top, sv.right, sv.top, Color.WHITE, pureHue, Shader.TileMode.CLAMP));
    canvas.drawRect(sv, this.panelPaint);
    // Drawn over the white-to-hue layer: clear at the top and black at the bottom, it darkens each
    // column towards the bottom.
    this.panelPaint.setShader(new LinearGradient(sv.left, sv.top, sv.left, sv.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
    canvas.drawRect(sv, this.panelPaint);
    // E.g. sat 0.5 and val 0.25 on a 220 px panel put the marker at (110, 165).
    drawMarker(canvas, sv.left + this.sat * sv.width(), sv.top + (1F - this.val) * sv.height());

    // Hue runs from 360 at the top to 0 at the bottom.
    final int[] hues = new int[7];
    for (int i = 0; i < hues.length; i++)
      hues[i] = Color.HSVToColor(new float[] { 360F - i * 60F, 1F, 1F });
    this.panelPaint.setShader(new LinearGradient(0, this.hueRect.top, 0, this.hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
    canvas.drawRect(this.hueRect, this.panelPaint);
    // E.g. hue 90 on a 220 px bar lies 0.75 of the way down, 165 px from the top.
    final float hueY = this.hueRect.top + (1F - this.hue / 360F) * this.hueRect.height();
    canvas.drawRect(this.hueRect.left, hueY - this.density, this.hueRect.right, hueY + this.density, this.markerPaint);

    // Alpha runs from transparent at the left to opaque at the right.
    if (this.alphaPanelVisible)
    {
      final RectF a = this.alphaRect;
      // Alpha is forced to full so the gradient runs from this colour fully clear to fully opaque,
      // whatever the current alpha.
      final int opaque = getColour() | 0xFF000000;

      this.checkerboard.setBounds((int) a.left, (int) a.top, (int) a.right, (int) a.bottom);
      this.checkerboard.draw(canvas);
      this.panelPaint.setShader(new LinearGradient(a.left, 0, a.right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
      canvas.drawRect(a, this.panelPaint);
      // E.g. alpha 128 on a 300 px bar puts the marker about 150.6 px from the left.
      final float alphaX = a.left + this.alpha / 255F * a.width();
      canvas.drawRect(alphaX - this.density, a.top, alphaX + this.density, a.bottom, this.markerPaint);
    }
    // Leaves the shared paint without a gradient after each draw.
    this.panelPaint.setShader(null);
  }

  private void drawMarker(Canvas canvas, float x, float y)
  {
    // Black on light colours and white on dark ones, so the ring stays visible.
    this.markerPaint.setColor(this.val > 0.5F ? Color.BLACK : Color.WHITE);
    canvas.drawCircle(x, y, 4 * this.density, this.markerPaint);
    // The hue and alpha markers, drawn after this one in each draw, use the paint's colour as left
    // here.
    this.markerPaint.setColor(Color.WHITE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    final float x = event.getX();
    final float y = event.getY();

    switch (event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
        // The panel first touched keeps the gesture until it ends.
        if (this.svRect.contains(x, y))
          this.touchedPanel = PANEL_SV;
        else if (this.hueRect.contains(x, y))
          this.touchedPanel = PANEL_HUE;
        else if (this.alphaPanelVisible && this.alphaRect.contains(x, y))
          this.touchedPanel = PANEL_ALPHA;
        else
          this.touchedPanel = PANEL_NONE;
        break;
      // A move updates the panel chosen on down even when the finger has left it; fraction clamps
      // the position to that panel's edges.
      case MotionEvent.ACTION_MOVE:
        break;
      // Up, cancel and any other action end the gesture without changing the colour.
      default:
        this.touchedPanel = PANEL_NONE;
        return true;
    }

    // Down also sets the value, so a tap alone picks a colour.
    switch (this.touchedPanel)
    {
      case PANEL_SV:
        this.sat = fraction(x, this.svRect.left, this.svRect.right);
        // Value is inverted: the top edge gives 1 and the bottom edge 0.
        this.val = 1F - fraction(y, this.svRect.top, this.svRect.bottom);
        break;
      case PANEL_HUE:
        // The top of the bar gives 360 and the bottom 0, matching the gradient drawn in onDraw.
        this.hue = 360F * (1F - fraction(y, this.hueRect.top, this.hueRect.bottom));
        break;
      case PANEL_ALPHA:
        // E.g. x 150 on a 300 px bar gives 127.5, rounded to 128.
        this.alpha = Math.round(255F * fraction(x, this.alphaRect.left, this.alphaRect.right));
        break;
      default:
        return true;
    }
    invalidate();
    if (this.listener != null)
      this.listener.onColourChanged(getColour());
    // Every event is consumed, so the view keeps receiving the moves of a gesture it started.
    return true;
  }

  private static float fraction(float value, float from, float to)
  {
    // Position as a share of from..to, held within 0 to 1, e.g. -10 on 0..300 gives 0 and 330
    // gives 1.
    return Math.max(0F, Math.min(1F, (value - from) / (to - from)));
  }

  //CONSTANTS (sizes in dips)
  private static final float SPACING = 10F;
  private static final float HUE_WIDTH = 30F;
  private static final float ALPHA_HEIGHT = 20F;
  /**
   * Which panel the current gesture started on; PANEL_NONE between gestures.
   */
  private static final int   PANEL_NONE = 0;
  private static final int   PANEL_SV = 1;
  private static final int   PANEL_HUE = 2;
  private static final int   PANEL_ALPHA = 3;

  private final float          density;
  private final AlphaDrawable  checkerboard;
  private final Paint          panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint          markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private OnColourChangedListener  listener;
  private boolean  alphaPanelVisible = false;
  private int      touchedPanel = PANEL_NONE;
  /**
   * Until setColour is called the colour is opaque black.
   */
  private int      alpha = 0xFF;
  private float    hue = 0F, sat = 0F, val = 0F;
  /**
   * Null until the first size change lays the panels out.
   */
  private RectF    svRect, hueRect, alphaRect;
}
