/*
 * Tests the colour picker dialog and the image list dialogs of a widget's settings screen under
 * Robolectric. Each test starts from a fresh process, seeds widget 3's preferences with a colour
 * under "_dc", then opens the configuration activity through SlowClockHost. Every dialog is
 * reached through ShadowDialog's latest dialog, so a step must open the dialog before it reads
 * that dialog's views. Touches reach the picker as a down, move and up event sequence.
 */
package tw.melvono.slowclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tw.melvono.slowclock.SlowClockHost.app;
import static tw.melvono.slowclock.SlowClockHost.configure;
import static tw.melvono.slowclock.SlowClockHost.press;
import static tw.melvono.slowclock.SlowClockHost.settings;
import static tw.melvono.slowclock.SlowClockHost.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.melvono.slowclock.colourpicker.ColourPickerPreference;
import tw.melvono.slowclock.colourpicker.ColourView;
import tw.melvono.slowclock.colourpicker.PickerView;

/** The colour and image pickers of a widget's settings. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	/**
	 * Widget id whose preferences file is "_pref_3", the file that prefs() reads.
	 */
	private static final int WIDGET = 3;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Clears the database helper singleton and the service, so nothing from an earlier test
		// carries over.
		SlowClockHost.newProcess();
		// Seeded before the activity opens so the settings screen starts with this colour; commit
		// writes synchronously.
		prefs().edit().putInt("_dc", 0xFF336699).putBoolean("_mask1", true).commit();
		// Returns only after the predefined clocks are stored and the progress dialog is closed,
		// so the latest dialog seen later is one the test opened.
		activity = configure(ConfigureWidgetPreferenceActivity.class, WIDGET).get();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("_pref_" + WIDGET, Context.MODE_PRIVATE);
	}

	/**
	 * A tap is a drag that does not move: down, move and up all at one point.
	 */
	private static void touch(View view, float x, float y) {
		drag(view, x, y, x, y);
	}

	/**
	 * The move event lets the view follow the finger from the first point to the second before the
	 * up event ends the gesture.
	 */
	private static void drag(View view, float x, float y, float toX, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * Reads from the most recently shown dialog, so it must come after the tap that opened the
	 * colour picker.
	 */
	private static int colour(int id) {
		return ((ColourView) ShadowDialog.getLatestDialog().findViewById(id)).getColour();
	}

	/**
	 * Not persisted, so its colour can come back only through saved state; the key is required
	 * because a preference saves its state only when it has one.
	 */
	private ColourPickerPreference unstored() {
		final ColourPickerPreference preference = new ColourPickerPreference(activity, null);
		preference.setKey("unstored");
		preference.setPersistent(false);
		return preference;
	}

	@Test
	public void colourPreferenceShowsPicksAndStoresTheColourOnOkOnly() {
		// Preview panel in the settings row, read again after OK to check that it follows the
		// stored value.
		final ColourView preview = (ColourView) settings(activity).getView().findViewById(R.id.preference_preview_colour_panel);
		assertEquals(0xFF336699, preview.getColour());

		tap(activity, "_dc");
		assertEquals(0xFF336699, colour(R.id.old_colour));
		assertEquals(0xFF336699, colour(R.id.new_colour));
		final View picker = ShadowDialog.getLatestDialog().findViewById(R.id.colour_picker_view);
		// Changes only the new panel; the old panel keeps the stored colour for comparison.
		touch(picker, 2, 2);
		final int picked = colour(R.id.new_colour);
		assertNotEquals(0xFF336699, picked);
		assertEquals(0xFF336699, colour(R.id.old_colour));
		// Cancel must leave the stored value as it was.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0xFF336699, prefs().getInt("_dc", 0));

		tap(activity, "_dc");
		// The new dialog starts again from the unchanged stored colour, so the same touch yields
		// the same `picked` colour.
		touch(ShadowDialog.getLatestDialog().findViewById(R.id.colour_picker_view), 2, 2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(picked, prefs().getInt("_dc", 0));
		assertEquals(picked, preview.getColour());

		// A colour that is not stored comes back with the saved state.
		final Bundle state = new Bundle();
		final ColourPickerPreference saved = unstored();
		saved.setColour(picked);
		saved.saveHierarchyState(state);
		final ColourPickerPreference restored = unstored();
		restored.restoreHierarchyState(state);
		assertEquals(picked, restored.getColour());
	}

	@Test
	public void pickerPanelsSetSaturationValueHueAndAlpha() {
		tap(activity, "_dc");
		final PickerView picker = (PickerView) ShadowDialog.getLatestDialog().findViewById(R.id.colour_picker_view);
		// Read after the dialog is shown, so the view already has its laid-out size.
		final int w = picker.getWidth();
		final int h = picker.getHeight();

		touch(picker, 0, 0);
		assertEquals(Color.WHITE, colour(R.id.new_colour));
		// A drag stays with the panel it began in, clamped to its edges.
		drag(picker, 0, 0, 0, h);
		assertEquals(Color.BLACK, colour(R.id.new_colour));
		// Blue is set first, so a touch on the hue strip that gives red is a real change.
		picker.setColour(Color.BLUE);
		touch(picker, w - 1, 0);
		assertEquals(Color.RED, colour(R.id.new_colour));
		// Bottom-left corner sets alpha to 0 without checking the colour channels.
		touch(picker, 0, h - 1);
		assertEquals(0, Color.alpha(colour(R.id.new_colour)));

		final List<Integer> told = new ArrayList<Integer>();
		picker.setListener(told::add);
		// The one-argument form does not notify; only the call with true reports, so the listener
		// sees yellow alone.
		picker.setColour(Color.GREEN);
		picker.setColour(Color.YELLOW, true);
		assertEquals(1, told.size());
		assertEquals(Color.YELLOW, (int) told.get(0));
	}

	@Test
	public void imageListsShowNamesWithImagesMarkTheCurrentOneAndStoreThePick() {
		// Pairs of preference key and base name; the "_names" arrays are looked up by name at
		// runtime.
		final String[] lists = { "_hndstl", "hand", "_tex1", "texture", "_tex2", "shading" };
		for (int i = 0; i < lists.length; i += 2) {
			final String key = lists[i];
			final String[] names = app().getResources().getStringArray(
					app().getResources().getIdentifier(lists[i + 1] + "_names", "array", app().getPackageName()));
			// Index of the stored value, the only row that must show as checked.
			final int current = ((android.preference.ListPreference) tap(activity, key)).findIndexOfValue(
					((android.preference.ListPreference) settings(activity).findPreference(key)).getValue());
			final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals(names.length, list.getAdapter().getCount());
			for (int row = 0; row < names.length; row++) {
				final View view = list.getAdapter().getView(row, null, list);
				final CheckedTextView text = (CheckedTextView) view.findViewById(R.id.item_text);
				final ImageView image = (ImageView) view.findViewById(R.id.item_image);
				assertEquals(names[row], text.getText().toString());
				assertNotNull(image.getDrawable());
				assertEquals(row == current, text.isChecked());
				// Only the "_hndstl" rows carry a colour filter on their image.
				assertEquals(key.equals("_hndstl"), image.getColorFilter() != null);
			}

			list.performItemClick(null, 2, 2);
			// Runs pending main-looper work before the dialog and the stored value are checked.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("2", prefs().getString(key, null));
			assertEquals(names[2], settings(activity).findPreference(key).getSummary());
		}
	}
}
