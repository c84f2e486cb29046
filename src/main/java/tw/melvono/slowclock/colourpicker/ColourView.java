/*
 * Draws a colour swatch: an optional stroked border around the padded area, then the alpha
 * drawable, then the colour filling the area inside the border. onSizeChanged computes drawRect
 * from the new size and padding, then buildView shrinks it by the border width into colourRect and
 * sets the alpha drawable's bounds. onDraw needs both rectangles, so it relies on a size change
 * having happened first.
 */
package tw.melvono.slowclock.colourpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple view that has a border and displays a colour
 * 
 */
public class ColourView extends View
{
  public ColourView(Context context)
  {
    super(context);
    init();
  }

  public ColourView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public ColourView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }
  
  private void init()
  {
    this.displayDensity = getContext().getResources().getDisplayMetrics().density;
    // borderWidth starts as 1 and becomes pixels here; at density 2 the stroke is 2 px. init runs
    // once per constructor, so the scaling happens only once.
    this.borderWidth *= displayDensity;
    
    this.borderPaint = new Paint();
    this.colourPaint = new Paint();

    this.borderPaint.setColor(this.borderColour);
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setStrokeWidth(this.borderWidth);
    this.borderPaint.setAntiAlias(true);
  }
  
  public void setColour(int colour)
  {
    this.colour = colour;
    this.invalidate();
  }
  
  public int getColour()
  {
    return this.colour;
  }
  
  public void setBorderColour(int colour)
  {
    this.borderColour = colour;
    this.borderPaint.setColor(this.borderColour);
    this.invalidate();
  }
  
  public int getBorderColour()
  {
    return this.borderColour;
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    
    //Set up the border and the colour area
    this.drawRect = new RectF();
    this.drawRect.left = getPaddingLeft();
    this.drawRect.right = w-getPaddingRight();
    this.drawRect.top = getPaddingTop();
    this.drawRect.bottom = h-getPaddingBottom();
    
    buildView();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // The border stroke is centred on drawRect's edges and is only drawn for a positive width.
    if (this.borderWidth > 0)
    {
      this.borderPaint.setColor(this.borderColour);
      canvas.drawRect(this.drawRect,this.borderPaint);
    }
    // The alpha drawable is painted first so the colour covers it, and only a translucent colour
    // lets it show through.
    if (this.alpha != null)
      this.alpha.draw(canvas);
    colourPaint.setColor(this.colour);
    canvas.drawRect(this.colourRect,this.colourPaint);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Takes whatever size the parent offers without looking at the measure mode.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    
    setMeasuredDimension(width, height);  
  }
  
  private void buildView()
  {
    // Example: width 100, no padding, 2 px border gives drawRect 0–100 and colourRect 2–98, so the
    // fill sits just inside the stroke.
    float left = this.drawRect.left + borderWidth;
    float top = this.drawRect.top + borderWidth;
    float bottom = this.drawRect.bottom - borderWidth;
    float right = this.drawRect.right - borderWidth;

    this.colourRect = new RectF(left, top, right, bottom);
    
    // Created once, with 8 scaled by density. Later size changes only move its bounds.
    if (this.alpha == null)
      this.alpha = new AlphaDrawable((int) (8 * this.displayDensity));
    this.alpha.setBounds((int)this.colourRect.left,(int)this.colourRect.top,(int)this.colourRect.right,(int)this.colourRect.bottom);
  }
  
  //Border painting
  private Paint    borderPaint; //The border paint
  private RectF    drawRect; //Area display 
  private float    borderWidth = 1; // border line
  private float    displayDensity = 1;
  private int      borderColour = 0xFF6E6E6E; //Default dark grey border colour

  //Colour painting
  private Paint         colourPaint;
  private RectF         colourRect;
  private AlphaDrawable alpha;
  private int           colour = 0xFF000000;
}
