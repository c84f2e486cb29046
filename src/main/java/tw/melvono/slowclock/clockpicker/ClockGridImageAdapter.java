/*
 * Cursor adapter that shows each clock row as an image loaded from its large-image URI column, and
 * hands back a row's stored JSON preferences by position.
 */
package tw.melvono.slowclock.clockpicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import tw.melvono.slowclock.R;
import tw.melvono.slowclock.db.SlowClockDbHelper;

public class ClockGridImageAdapter
extends ResourceCursorAdapter
{
	//Keep references for Storing/Restoring Clock Prefs.
	private final Context ctx;
	private final Cursor cursor;
		
	public ClockGridImageAdapter(Context ctx, Cursor cursor) {
		// False turns off automatic requery; the layout's root must be an ImageView, since
		// bindView casts the view to one.
		super(ctx, R.layout.clockitem_summary, cursor, false);
		this.ctx = ctx;
		this.cursor = cursor;
	}
	
	
	public String getJsonPrefs(int position) {
		// Returns null when the position lies outside the cursor's rows; on success the cursor is
		// left on that row.
		if (this.cursor.moveToPosition(position)) {
			return this.cursor.getString(SlowClockDbHelper.JSON_PREFS_IDX);
		}
		return null;
	}
	
	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		Log.i("SlowClock","Binding view for ResourceCursorAdapter - "+cursor.getString(SlowClockDbHelper.IMAGE_URI_LARGE_IDX));
		((ImageView)view).setImageURI(Uri.parse(cursor.getString(SlowClockDbHelper.IMAGE_URI_LARGE_IDX)));
	}
}
