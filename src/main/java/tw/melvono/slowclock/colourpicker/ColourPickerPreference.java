package tw.melvono.slowclock.colourpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tw.melvono.slowclock.R;

/**
 *  The colour picker view inside of a preference item
 *  
 *  The preference shows an optional preview widget of the current colour,
 *  and opens a dialog holding the colour picker with old and new colour
 *  swatches.
 */
public class ColourPickerPreference extends DialogPreference
                                 implements PickerView.OnColourChangedListener,
                                            Preference.OnPreferenceChangeListener
{
  public ColourPickerPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialisePreference(attrs);
  }

  public ColourPickerPreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initialisePreference(attrs);
  }

  /**
   * Initialise the preference based on set attributes
   * @param attrs  The attributes
   */
  private void initialisePreference(AttributeSet attrs)
  { 
    // The two TypedArrays are read one after the other, and each is recycled before the next is
    // obtained.
    TypedArray a;
    
    //Get common preference attributes
    a = getContext().obtainStyledAttributes(attrs,R.styleable.ColourPickerPreference);
    showDialogTitle = a.getBoolean(R.styleable.ColourPickerPreference_showDialogTitle,false);
    showPreviewColour = a.getBoolean(R.styleable.ColourPickerPreference_showPreviewColour,true);
    a.recycle();
    
    //Get pickerview attributes
    a = getContext().obtainStyledAttributes(attrs,R.styleable.ColourPickerView);
    alphaVisible = a.getBoolean(R.styleable.ColourPickerView_alphaVisible,false);
    a.recycle();

    // Without the widget layout, onBindView finds no preview, so preview stays null and
    // setPreviewColour does nothing.
    if (showPreviewColour)
      setWidgetLayoutResource(R.layout.colourpicker_pref_widget);
    
    //Clear the dialog title if the preference doesn't wish to show one.
    if (showDialogTitle == false)
      setDialogTitle(null);
    setDialogLayoutResource(R.layout.colourpicker);
    setPositiveButtonText(android.R.string.ok);
    setNegativeButtonText(android.R.string.cancel);
    setDialogIcon(null);
    
    //We support changes to set colours
    setOnPreferenceChangeListener(this);
  }

  /**
   * Set the colour preview on the main preference to the given colour.
   * 
   * @param colour
   */
  public void setPreviewColour(int colour)
  {
    if (this.preview != null)
      this.preview.setColour(colour);
  }

  /**
   * Get the currently set colour on the preference
   * @return The preference's colour
   */
  public int getColour() 
  {
    return this.colour;
  }
  
  /**
   * Set the currently set colour on the preference
   * @param colour
   */
  public void setColour(int colour)
  {
    // The preview is always refreshed, but the value is written only when it actually changes.
    setPreviewColour(colour);
    if (colour != this.colour)
    {
      persistInt(colour);
      this.colour = colour;
    }
  }

  /**
   * Whether the alpha slider should show in the dialog
   * @param isVisible  visible or no
   */
  public void setAlphaVisible(boolean isVisible)
  {
    this.alphaVisible = isVisible;
    
    //XXX How do we handle the change when the dialog is up?
  }
  
  /**
   * Return the default value our super set from the attrib
   */
  @Override
  protected Object onGetDefaultValue(android.content.res.TypedArray a, int index)
  {
    // Reads the XML default as an int and falls back to DEFAULT_VALUE when the attribute has none.
    return a.getInteger(index, DEFAULT_VALUE);
  }

  /**
   * Load the colour from preference or supplied value.
   * @param restore  Restore from preference
   * @param defaultValue  The passed in default value
   */
  @Override
  protected void onSetInitialValue(boolean restore, Object defaultValue)
  {
    Log.i("SlowClock","onSetInitialValue " + restore + ", " + defaultValue);
    Log.i("SlowClock","...Key " + getKey());
    if (restore)     
      this.colour = getPersistedInt(DEFAULT_VALUE);
    else
    {
      // defaultValue comes from onGetDefaultValue, so it is an Integer. It is persisted at once so
      // later restores find a stored value.
      this.colour = (Integer) defaultValue;
      persistInt(this.colour);
    }
  }
  
  /**
   * Load the preview widget from the inflated preference and show
   * the current colour in it.
   */
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);
    
    Log.i("SlowClock","Binding View (Key " + getKey() + ")");
    this.preview = (ColourView) view.findViewById(R.id.preference_preview_colour_panel); 
    Log.i("SlowClock","Preview Widget " + this.preview);
    if (this.preview != null)
      this.preview.setColour(this.colour);
  }

  /**
   * Load the picker and colour swatches from the passed in dialog view
   * and set them up with the current colour.
   */
  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    
    Log.i("SlowClock","Binding Dialog (Key " + getKey() + ")");
    this.colourPickerView = (PickerView) view.findViewById(R.id.colour_picker_view);
    this.oldColour = (ColourView) view.findViewById(R.id.old_colour);
    this.newColour = (ColourView) view.findViewById(R.id.new_colour);
    
    // None of the three views are null-checked, so the dialog layout must contain all three ids.
    this.colourPickerView.setListener(this);
    this.colourPickerView.setColour(this.colour);
    this.colourPickerView.setAlphaPanelVisible(this.alphaVisible);
    this.oldColour.setColour(this.colour);
    this.newColour.setColour(this.colour);
  }
  
  /**
   * If the dialog was exited by positive result (OK/Done), we set the
   * newly selected colour into the preferences.  
   *  
   * @param positiveResult  OK result
   */
  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    super.onDialogClosed(positiveResult);    
    // On cancel nothing changes. On OK the value is written with persistInt directly, so the
    // change listener is not called.
    if (positiveResult)
    {
      Log.i("SlowClock","Boom! " + this.newColour.getColour());
      Log.i("SlowClock","" + persistInt(this.newColour.getColour()));
      if (this.preview != null)
        preview.setColour(newColour.getColour());
      this.colour = newColour.getColour();
    }
  }

  @Override
  protected Parcelable onSaveInstanceState()
  {
    final Parcelable  superState = super.onSaveInstanceState();
  
    Log.i("SlowClock","Saving setting " + superState);
    // A persistent preference keeps its value in SharedPreferences, so only the superclass state
    // is saved. Otherwise the colour is written into the saved state.
    if (isPersistent())
      return superState;
    else
    {
      final ColourSavedState  state = new ColourSavedState(superState);
      
      state.value = this.colour;
      return state;
    }
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    Log.i("SlowClock","Restore setting " + state);
    // This is an exact class match, so any other state type, subclasses included, goes straight to
    // the superclass.
    if ((state == null) ||
        (state.getClass().equals(ColourSavedState.class) == false))
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
    else
    {
      final ColourSavedState  myState = (ColourSavedState) state;
      
      super.onRestoreInstanceState(myState.getSuperState());
      
      this.colour = myState.value;
      if (this.colourPickerView != null)
        this.colourPickerView.setColour(myState.value,true);
      if (this.preview != null)
        this.preview.setColour(myState.value);
    }
  }

  /**
   * Callback from colour picker when the colour changed, we set it
   * to the new swatch.
   * 
   * @param newColour
   */
  @Override
  public void onColourChanged(int newColour)
  {
    // Only the new swatch follows the picker; the preference colour is set only when the dialog
    // closes with OK.
    this.newColour.setColour(newColour);
  }

  /**
   * Callback from the preference framework when the preference changes
   * we set the new colour in the preference's view.
   * 
   * @return  always true
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // A non-Integer newValue throws ClassCastException. Returning true always accepts the change.
    setPreviewColour((Integer) newValue);
    this.colour = (Integer) newValue;
    
    return true;
  }
  
  /**
   * Inner class used to encapsulate the saved instance state for this 
   * preference.
   */
  private static class ColourSavedState extends Preference.BaseSavedState
  {
    public static final Creator<ColourSavedState> CREATOR = new Creator<ColourSavedState>() 
    {
      public ColourSavedState createFromParcel(Parcel input)
      {
        return new ColourSavedState(input);
      }

      public ColourSavedState[] newArray(int size)
      {
        return new ColourSavedState[size];
      }
    };

    int  value;

    public ColourSavedState(Parcelable superState)
    {
      super(superState);
    }

    public ColourSavedState(Parcel source)
    {
      // The read order must match writeToParcel: superclass state first, then the colour int.
      super(source);
      value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      dest.writeInt(value);
    }
  }
  
  //CONSTANTS
  private final int DEFAULT_VALUE = 0xFF00FF00;
  
  //Preference attributes
  private boolean      showDialogTitle = false; //Whether a title/dialog should show
  private boolean      showPreviewColour = true; //Widget
  private boolean      alphaVisible = false; //ColourPickerView
  
  private int  colour; //Currently selected colour for preference
  
  //Preference views
  private PickerView  colourPickerView; //Colour picker view on the preference
  private ColourView  oldColour, newColour; //Colour swatches
  private ColourView  preview; //Preview colour panel on the main preference
}
