package tw.melvono.slowclock.clockpicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

import org.json.JSONException;

import tw.melvono.slowclock.PersistedClock;
import tw.melvono.slowclock.R;
import tw.melvono.slowclock.adapter.ViewPagerAdapter;

/**
 * Pages backed by a clocks cursor. The column indexes are given by the caller, in the order uri,
 * name, is-custom, prefs, id.
 */
public class ClockStylePagerAdapter extends ViewPagerAdapter {
	private Cursor cursor;
	//TO REVIEW - cursor should return a restricted set object
	private final int idIndex;
	private final int uriIndex;
	private final int nameIndex;
	private final int isCustomIndex;
	private final int prefsIndex;
	private final String customTitle;


	public ClockStylePagerAdapter(Context context, Cursor cursor,
			int uriIndex, int nameIndex, int isCustomIndex, int prefsIndex, int idIndex)
		throws IOException, JSONException
	{
		this.cursor  = cursor;
		this.idIndex = idIndex;
		this.uriIndex = uriIndex;
		this.nameIndex = nameIndex;
		this.isCustomIndex = isCustomIndex;
		this.prefsIndex = prefsIndex;
		customTitle = context.getString(R.string.clock_item_title_custom);
	}


	/**
	 * Destroy the old in-memory object and replace cursor
	 * (will automatically cleanup items in the view)
	 * 
	 * @param cursor
	 */
	public void setCursor(Cursor cursor) {
		if (this.cursor != null) {
			// The old cursor is closed here, so callers must not keep using it after passing a new
			// one.
			this.cursor.close();
		}
		this.cursor = cursor;
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position) {
		// Keying pages by the clock's id lets cached views follow rows, not positions, when
		// rows are removed.
		return getClockId(position);
	}


	@Override
	public View getItem(ViewGroup container, int index) {
		Log.i("SlowClock",
			"ClockStylePagerAdapter:getItem(object="+index+")");
		
		View rootView = LayoutInflater.from(container.getContext())
			.inflate(R.layout.clock_style, container, false);
		if (cursor.moveToPosition(index)) {
			((ImageView)rootView.findViewById(R.id.img_clock_style))
				.setImageURI(Uri.parse(cursor.getString(this.uriIndex)));
		} else {
			// Returns null when the row does not exist.
			rootView = null;
		}
		
		return rootView;
	}
	
	
	@Override
	public int getCount() {
		return cursor.getCount();
	}


	@Override
	public CharSequence getPageTitle(int position) {
	    return "OBJECT " + (position + 1);
	}
	
	
	public String getClockName(int position) {
		moveCursor(position);
		// Custom clocks have no stored name shown. All of them share one localised title.
		if (!isCustomClock(position)) {
			return cursor.getString(this.nameIndex);
		} else {
			return this.customTitle;
		}
	}
	
	
	public boolean isCustomClock(int position) {
		moveCursor(position);
		return (cursor.getInt(this.isCustomIndex) != 0);
	}
	
	public long getClockId(int position) {
		moveCursor(position);
		return cursor.getLong(this.idIndex);
	}
	
	public PersistedClock getClock(int position) throws JSONException {
		moveCursor(position);
		String prefs = cursor.getString(this.prefsIndex);
		// The placeholder fields are overwritten just below from the same row.
		PersistedClock clock = new PersistedClock("",false,-1, prefs);
		
		clock.isCustom = isCustomClock(position);
		clock.name = getClockName(position);
		clock._id = getClockId(position);
		
		return clock;
	}
	
	private void moveCursor(int position) {
		// A position at or past the end throws, and this guards every getter. A negative position
		// is passed through to moveToPosition unchecked.
		if (position >= getCount()) {
			throw new IndexOutOfBoundsException();
		}
		if (cursor.getPosition() != position) {
			cursor.moveToPosition(position);
		}
	}
}
