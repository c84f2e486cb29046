package tw.melvono.slowclock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import tw.melvono.slowclock.R;

/**
 * List rows that show each entry's name beside its image, tinted where a tint is given, with the
 * selected entry checked.
 */
public class ImageListAdapter extends ArrayAdapter<CharSequence> {

	/**
	 * Indexed by position, so it must be at least as long as the entries.
	 */
	private final int[] imageIds;
	private final int selectedIndex;
	/**
	 * Boxed so that null means no tint; the public int constructor always sets one.
	 */
	private final Integer tint;

	public ImageListAdapter(Context context, int layout, CharSequence[] entries, int[] imageIds,
			int selectedIndex) {
		this(context, layout, entries, imageIds, selectedIndex, null);
	}

	public ImageListAdapter(Context context, int layout, CharSequence[] entries, int[] imageIds,
			int selectedIndex, int tint) {
		this(context, layout, entries, imageIds, selectedIndex, Integer.valueOf(tint));
	}

	private ImageListAdapter(Context context, int layout, CharSequence[] entries, int[] imageIds,
			int selectedIndex, Integer tint) {
		super(context, layout, R.id.item_text, entries);
		this.imageIds = imageIds;
		this.selectedIndex = selectedIndex;
		this.tint = tint;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates the row (or reuses it) and sets the entry's name.
		final View row = super.getView(position, convertView, parent);
		final ImageView image = (ImageView) row.findViewById(R.id.item_image);

		// Every row gets the same tint, so a reused row never keeps a different filter.
		image.setImageResource(this.imageIds[position]);
		if (this.tint != null) {
			image.setColorFilter(this.tint);
		}
		((CheckedTextView) row.findViewById(R.id.item_text)).setChecked(position == this.selectedIndex);
		return row;
	}
}
