/*
 * Shows a list preference whose dialog rows pair each entry with an image. The constructor reads
 * an itemImages array of file paths, resolved to drawable ids by setImageResources, and an
 * optional tint; onPrepareDialogBuilder passes entries, ids, the selected index and any tint to an
 * ImageListAdapter.
 */
package tw.melvono.slowclock.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListAdapter;

import tw.melvono.slowclock.R;
import tw.melvono.slowclock.adapter.ImageListAdapter;

public class ImageListPreference extends ListPreference {

	private int[] imageIds = null;
	private Integer tint = null;
	
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			final TypedArray ta = context.obtainStyledAttributes(attrs, 
					R.styleable.ImageListPreference);
			final int entryResId = ta.getResourceId(
					R.styleable.ImageListPreference_itemImages, -1);
			// If itemImages is missing, the resource id is -1 and this lookup throws.
			final String[] imageFiles = context.getResources().
					getStringArray(entryResId);
			/* We need to tint icons according color scheme. */
			final TypedArray a = 
					context.getTheme().obtainStyledAttributes(new int[] {
							android.R.attr.textColor });
			// Theme text color, black if absent; used only as the fallback for the tint attribute.
			final int textColour = a.getColor(0, Color.BLACK);
			a.recycle();
			if (ta.hasValue(R.styleable.ImageListPreference_tint)) {
				tint = ta.getColor(R.styleable.ImageListPreference_tint, textColour);
				// Forces full opacity, e.g. 0x00336699 becomes 0xFF336699.
				tint |= 0xFF << 24;
			}
			ta.recycle();
			
			this.setImageResources(context, imageFiles);
		}
	}
	
	/**
	 * Stores the color as given, without forcing the alpha byte.
	 */
	public void setTint(int color) {
		tint = color;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Yields -1 when the current value matches no entry value.
		final int index = this.findIndexOfValue(this.getValue());
		final ListAdapter adapter;
		
		if (tint != null) {
			adapter = new ImageListAdapter(getContext(), R.layout.imagelist_item,
					this.getEntries(), imageIds, index, tint);
		} else {
			adapter = new ImageListAdapter(getContext(), R.layout.imagelist_item,
					this.getEntries(), imageIds, index);
		}
		builder.setAdapter(adapter, this);
		
		super.onPrepareDialogBuilder(builder);
	}
	
	public void setImageResources(Context context, String[] imageFiles) {
		// Index i here matches entry i in the dialog.
		imageIds = new int[imageFiles.length];
		for (int i = 0; i < imageFiles.length; i++) {
			// Keeps text between the last '/' and last '.': res/clock_a.png gives clock_a.
			String resName = imageFiles[i].substring(imageFiles[i].lastIndexOf('/') + 1,
					imageFiles[i].lastIndexOf('.'));
			// Returns 0 when no drawable of that name exists.
			imageIds[i] = context.getResources().getIdentifier(resName, 
					"drawable", context.getPackageName());
			Log.i("SlowClock", "Res Id for image " + imageFiles[i] + " (" + resName + ") = " + 
				imageIds[i]);
		}
	}
	
}
