/*
 * DialogPreference that pages through the clocks read from the database, lets the user apply the
 * shown clock or remove a custom one. setDbHelper must be called before the dialog is bound, and
 * the hosting context must implement ChildComponentManager. The clocks cursor is opened when the
 * dialog view is bound, replaced after a removal, and closed when the dialog closes. Apply passes
 * the current page's clock to the registered listener; the preference itself persists only an
 * integer.
 */
package tw.melvono.slowclock.clockpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;

import tw.melvono.slowclock.ChildComponentManager;
import tw.melvono.slowclock.PersistedClock;
import tw.melvono.slowclock.R;
import tw.melvono.slowclock.clocksaver.CustomClockManager;
import tw.melvono.slowclock.db.DaoException;
import tw.melvono.slowclock.db.SlowClockDbHelper;

/**
 * Manages selection of clock-face styles
 */
public class ClockPickerPreference
	extends DialogPreference
	implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	/*
	 * Passing clock information outside of the dialog class.
	 */
	public interface OnClockStyleListener {
		/**
		 * Receives the clock on the pager's current page when Apply is pressed; a JSONException
		 * thrown here is caught and shown as a toast.
		 */
		public void onApplyClockStyle(PersistedClock clock)
			throws JSONException;
	}
	
	private final int DEFAULT_VALUE = 0;
	/**
	 * Set only in onSetInitialValue, from the persisted int or the XML default.
	 */
	private int clockDesign = 0;
	private SlowClockDbHelper dbHelper;
	private ViewPager pager;
	private ClockStylePagerAdapter adapter;
	/**
	 * Owned by this preference: closed in onDialogClosed, and closed by the adapter when it is
	 * swapped out after a removal.
	 */
	private Cursor clocksCursor;
	private OnClockStyleListener clockStyleListener;
	private Button btnRemove;
	private TextView clockTitle;
	
	
	public ClockPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialisePreference(attrs);
    }
	
	
    public ClockPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialisePreference(attrs);
    }
    
    
    private void initialisePreference(AttributeSet attrs) {
    	Log.i("SlowClock","initialisePreference: initialisePreference (Context="+getContext().toString()+")");
    	// The layout must contain the item_title and pager views that onBindDialogView looks up.
    	setDialogLayoutResource(R.layout.clockpicker);
    	setPositiveButtonText(R.string.btn_apply_clock);
    	setNegativeButtonText(android.R.string.cancel);
    	setDialogIcon(null);
    	setPersistent(true);
    }
    
    
    public void setDbHelper(SlowClockDbHelper dbHelper) {
    	this.dbHelper = dbHelper;
    }
    
    
    public void setOnApplyClockStyleListener(OnClockStyleListener clockStyleListener) {
    	Log.i("SlowClock", "setOnApplyClockStyleListener:"+clockStyleListener.toString());
    	this.clockStyleListener = clockStyleListener;
    }
    
    
    /**
     * The neutral button is created here with no listener so showDialog can fetch it and attach
     * this class as its click handler.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	/*
    	 * Ensure that the Neutral button exists and is enabled,
    	 * before it is eventually shown.
    	 */
    	builder.setNeutralButton(R.string.btn_remove_clock, null);
    }
    
    
    @Override
    protected void onBindDialogView(View view) {
    	super.onBindDialogView(view);
    	Log.i("SlowClock","Binding ClockPickerPreference Dialog");
    	
    	/*
    	 * Hook up this dialog to the ViewPager callback.
    	 * This is ostensibly the ClockFace Preference dialog
    	 * being called by the ChildComponentManager implementation.
    	 */
		ChildComponentManager parent = (ChildComponentManager)getContext();
		// The cast throws ClassCastException when the context does not implement
		// ChildComponentManager.
		parent.onChildAttached(this);
		
    	clockTitle = ((TextView)view.findViewById(R.id.item_title));
		pager = ((ViewPager)view.findViewById(R.id.pager));
		pager.setOnPageChangeListener(this);
		
		try {
			// If getClocks fails or dbHelper was never set, the exception is logged below and the
			// pager is left without an adapter.
			clocksCursor = dbHelper.getClocks();
			// column indexes: uri, name, is-custom, prefs, id
			adapter = new ClockStylePagerAdapter(getContext(), clocksCursor,
				 SlowClockDbHelper.IMAGE_URI_LARGE_IDX,
				 4,
				 5,
				 SlowClockDbHelper.JSON_PREFS_IDX,
				 0
			);
			pager.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("SlowClock", "Creating adapter to ViewPager", e);
		}
    }
    
    
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Falls back to DEFAULT_VALUE, 0, when the XML attribute is not an integer.
		return a.getInteger(index, DEFAULT_VALUE);
	}
	
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		Log.i("SlowClock","onSetInitialValue "+restorePersistedValue+", "+defaultValue);
		Log.i("SlowClock","...Key "+getKey());
		
		// Restore existing state
		if (restorePersistedValue) {
			clockDesign = this.getPersistedInt(DEFAULT_VALUE);
		} else { // Set default state from the XML attribute
			// The XML default is saved at once so later reads of the key find a value.
			clockDesign = (Integer) defaultValue;
			persistInt(clockDesign);
		}
	}
	
	@Override
	protected void showDialog(Bundle state) {
		// super builds and shows the dialog, so its buttons exist by the time they are fetched
		// below.
		super.showDialog(state);
		
		AlertDialog d = (AlertDialog)getDialog();
		if (d != null) {
			this.btnRemove = d.getButton(DialogInterface.BUTTON_NEUTRAL);
			if (this.btnRemove != null) {
				this.btnRemove.setOnClickListener(this);
			}
		}
		
		// The page-change listener does not fire for the first page, so the title and Remove
		// button are set by hand.
		onPageSelected(0);
	}
	
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		try {
			// The finally block closes the cursor even when an unchecked exception escapes.
			super.onDialogClosed(positiveResult);
			
			if (positiveResult) {
				try {
					if (this.clockStyleListener != null) {
						PersistedClock pClock = this.adapter.getClock(this.pager.getCurrentItem());
						if (pClock != null) {
							//notify the parent activity that clock has been changed
							this.clockStyleListener.onApplyClockStyle(pClock);
						}
					}
					
				} catch (JSONException je) {
					Log.e("SlowClock", "Applying stock clock settings from JSON", je);
					Toast.makeText(getContext(), "Failed to apply settings", Toast.LENGTH_LONG).show();
				}
			}
		} finally {
			Log.i("SlowClock","ClockPickerPreference:closing cursor.");
			if (this.clocksCursor != null) {
				this.clocksCursor.close();
				this.clocksCursor = null;
				Log.i("SlowClock","ClockPickerPreference:...closed.");
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (this.btnRemove == v) {
			// The position is read before the views are removed so the same slot can be shown
			// afterwards.
			int currentItem = this.pager.getCurrentItem();
			long id = this.adapter.getClockId(currentItem);

			CustomClockManager ccManager = new CustomClockManager(
				this.dbHelper, null);
			try {
				ccManager.removePersistedClock(getContext(), id);
			} catch (IOException ioe) {
				Log.e("SlowClock", "Removing custom clock - " + id, ioe);
				Toast.makeText(getContext(), "Unable to remove custom clock.",
					Toast.LENGTH_LONG).show();
			}
			// Old page views are dropped; setCursor then closes the previous cursor and calls
			// notifyDataSetChanged to rebuild the pages.
			this.pager.removeAllViews();
			try {
				// Stored in the field so onDialogClosed closes this new cursor.
				this.clocksCursor = this.dbHelper.getClocks();
				this.adapter.setCursor(this.clocksCursor);
			} catch (DaoException de) {
				Log.e("SlowClock", "Rebuilding cursor after removing - " + id, de);
				Toast.makeText(getContext(), "Unable to load clocks.", Toast.LENGTH_LONG).show();
			}
			// Removing the clock at position 2 of 4 leaves 3 rows, and this shows whichever clock
			// moved into slot 2.
			onPageSelected(currentItem);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}


	@Override
	public void onPageSelected(int position) {
		if (clockTitle != null) {
			// The adapter gives custom clocks one shared title instead of their row name.
			clockTitle.setText(this.adapter.getClockName(position));
		}
		// Remove is enabled only when the shown clock is custom.
		updateRemoveButton(this.adapter.isCustomClock(position));
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}
	
	
	private void updateRemoveButton(boolean state) {
		// Does nothing when no dialog is showing.
		AlertDialog d = (AlertDialog)getDialog();
		if (d != null) {
			Button btn = d.getButton(DialogInterface.BUTTON_NEUTRAL);
			if (btn != null) {
				btn.setEnabled(state);
			}
		}
	}
}
