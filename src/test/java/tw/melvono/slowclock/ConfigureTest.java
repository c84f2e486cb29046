/*
 * Drives the widget configuration screens under Robolectric, through the SlowClockHost helpers,
 * and checks what they leave behind: rows and preview files in the clock database, each widget's
 * settings file, the face image, the result handed to the widget host, the update broadcast and
 * the dialogs shown. Each test starts from newProcess, and the database is expected to hold no
 * clocks until the first screen opens. The custom-clock test walks one sequence of save, pick,
 * apply and delete, in which each step depends on the state left by the step before it.
 */
package tw.melvono.slowclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.melvono.slowclock.SlowClockHost.app;
import static tw.melvono.slowclock.SlowClockHost.configure;
import static tw.melvono.slowclock.SlowClockHost.press;
import static tw.melvono.slowclock.SlowClockHost.runHost;
import static tw.melvono.slowclock.SlowClockHost.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.melvono.slowclock.clockpicker.ClockGridImageAdapter;
import tw.melvono.slowclock.clockpicker.ClockPickerPreference;
import tw.melvono.slowclock.clockpicker.ClockStylePagerAdapter;
import tw.melvono.slowclock.db.SlowClockDbHelper;

/** The configuration screen: predefined clocks, style picker, custom clocks, export, OK and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

	/**
	 * A second widget, where a test needs one, uses WIDGET + 1.
	 */
	private static final int WIDGET = 7;

	@Before
	public void setUp() throws Exception {
		SlowClockHost.newProcess();
	}

	private static SharedPreferences prefs(int widgetId) {
		// The per-widget settings file, named by the widget id.
		return app().getSharedPreferences("_pref_" + widgetId, Context.MODE_PRIVATE);
	}

	private static SlowClockDbHelper db() {
		return SlowClockDbHelper.getInstance(app());
	}

	/**
	 * Closes the cursor after counting, so a fresh query can be passed inline.
	 */
	private static int count(Cursor cursor) {
		final int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void firstOpeningStoresThePredefinedClocksWithPreviewsOnce() throws Exception {
		configure(ConfigureWidgetPreferenceActivity.class, WIDGET);
		// The task's progress dialog is the first shown; its maximum is the number of clocks to
		// create plus the number to remove, which with no clocks stored is every predefined clock.
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(app().getString(R.string.ttl_generating_previews), shadowOf(progress).getTitle());
		assertEquals(PredefinedClock.getCount(), progress.getMax());
		// No longer showing: the task has finished and onPostExecute dismissed it.
		assertFalse(progress.isShowing());

		final Cursor clocks = db().getClocks();
		while (clocks.moveToNext()) {
			// Each stored clock has a non-empty preview file, and column 5 is 0 here, against 1
			// for the custom clock saved in a later test.
			assertTrue(new File(Uri.parse(clocks.getString(2)).getPath()).length() > 0);
			assertEquals(0, clocks.getInt(5));
		}
		clocks.close();

		// The second screen finds every predefined clock already stored, so there is nothing to
		// create or remove, no task starts and no second dialog appears.
		configure(ConfigureWidgetPreferenceActivity.class, WIDGET + 1);
		assertEquals(PredefinedClock.getCount(), count(db().getClocks()));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void okDrawsTheFaceAndUpdatesTheWidgetCancelAndAnInvalidIdLeaveNone() throws Exception {
		final Activity ok = configure(ConfigureWidgetPreferenceActivity.class, WIDGET).get();
		// OK draws and writes this widget's face image and sends the update broadcast checked
		// below.
		ok.findViewById(R.id.buttonOK).performClick();
		runHost();
		assertTrue(ok.isFinishing());
		// A new widget reports RESULT_OK with its id, so the host keeps it.
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals(WIDGET, shadowOf(ok).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(new File(app().getFilesDir(), WIDGET + "_clock.png").exists());
		final Intent update = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertEquals(WIDGET, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

		final Activity cancel = configure(ConfigureWidgetPreferenceActivity.class, WIDGET + 1).get();
		cancel.findViewById(R.id.buttonCancel).performClick();
		runHost();
		assertTrue(cancel.isFinishing());
		// Cancel leaves the RESULT_CANCELED set in onCreate, so the host drops the widget, and no
		// face image is written.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		assertEquals(WIDGET + 1, shadowOf(cancel).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertFalse(new File(app().getFilesDir(), (WIDGET + 1) + "_clock.png").exists());

		// Without extras the id stays invalid and the screen finishes at once.
		final Activity invalid = Robolectric.buildActivity(ConfigureWidgetPreferenceActivity.class, new Intent()).setup().get();
		assertTrue(invalid.isFinishing());
	}

	@Test
	public void reconfigureOpensTheWidgetsStoredSettingsAndOkRedrawsIt() throws Exception {
		// Stored before opening, so the screen must show it rather than a default.
		prefs(WIDGET).edit().putInt("_dc", 0xFF112233).commit();
		final Activity activity = configure(ReConfigureWidgetPreferenceActivity.class, WIDGET).get();
		assertEquals(0xFF112233, ((tw.melvono.slowclock.colourpicker.ColourPickerPreference) SlowClockHost.settings(activity).findPreference("_dc")).getColour());

		activity.findViewById(R.id.buttonOK).performClick();
		runHost();
		assertTrue(activity.isFinishing());
		assertTrue(new File(app().getFilesDir(), WIDGET + "_clock.png").exists());
		// The reconfiguring screen never sets a result, since only a new widget has to answer the
		// host.
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void screenRestoredAfterItsProcessWasKilledKeepsToItsWidget() throws Exception {
		final ActivityController<ConfigureWidgetPreferenceActivity> killed = configure(ConfigureWidgetPreferenceActivity.class, WIDGET);
		final Bundle state = new Bundle();
		// The state is saved before the activity is torn down, and newProcess then stands for the
		// process being killed.
		killed.saveInstanceState(state).pause().stop().destroy();
		SlowClockHost.newProcess();

		// Recreated from the same intent and the saved state.
		Robolectric.buildActivity(ConfigureWidgetPreferenceActivity.class, killed.getIntent()).setup(state);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is written to the settings file of id -1, so the restored screen kept to its own
		// widget.
		assertTrue(prefs(-1).getAll().isEmpty());
	}

	@Test
	public void savedCustomClockIsStoredPickedAppliedAndRemoved() throws Exception {
		final Activity activity = configure(ConfigureWidgetPreferenceActivity.class, WIDGET).get();
		prefs(WIDGET).edit().putInt("_dc", 0xFF123456).commit();
		// Saves the current settings as a custom clock.
		tap(activity, "_udc");
		assertEquals(app().getString(R.string.msg_custom_clock_saved), ShadowToast.getTextOfLatestToast());
		final Cursor clocks = db().getClocks();
		assertTrue(clocks.moveToFirst());
		// Column 5 is 1 for a custom clock, against 0 for the predefined ones.
		assertEquals(1, clocks.getInt(5));
		// The widget remembers the id of the row it was saved to.
		assertEquals(clocks.getLong(0), prefs(WIDGET).getLong("_cid", 0));
		// The JSON column parses back to the settings saved, including the dial colour set above.
		assertEquals(0xFF123456, new PersistedClock("", true, -1, clocks.getString(SlowClockDbHelper.JSON_PREFS_IDX)).dialColour);
		assertTrue(new File(Uri.parse(clocks.getString(SlowClockDbHelper.IMAGE_URI_LARGE_IDX)).getPath()).length() > 0);
		clocks.close();

		// The picker shows the custom clock first, then the predefined ones by name.
		tap(activity, "_pdc");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		final TextView title = (TextView) dialog.findViewById(R.id.item_title);
		assertEquals(app().getString(R.string.clock_item_title_custom), title.getText().toString());
		// The neutral button is enabled on the custom clock and disabled on a predefined one,
		// which cannot be removed.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
		final ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Arboreal", title.getText().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
		// New data replaces the pages shown rather than adding to them.
		final int pages = pager.getChildCount();
		((ClockStylePagerAdapter) pager.getAdapter()).setCursor(db().getClocks());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pages, pager.getChildCount());

		// Positive applies the clock on the current page, the first predefined one, writing its
		// settings into the widget's file and setting the custom clock id back to 0.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("4", prefs(WIDGET).getString("_hndstl", null));
		assertEquals("18", prefs(WIDGET).getString("_mnpos", null));
		assertEquals(0xFF6B4020, prefs(WIDGET).getInt("_dc", 0));
		assertTrue(prefs(WIDGET).getBoolean("_hrvis3", false));
		assertFalse(prefs(WIDGET).getBoolean("_hrvis2", true));
		assertEquals(0, prefs(WIDGET).getLong("_cid", -1));
		// The preference screen shows the applied hand style as its summary.
		assertEquals("Broad", SlowClockHost.settings(activity).findPreference("_hndstl").getSummary());

		tap(activity, "_pdc");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog opens on the custom clock again; neutral removes it, leaving only the
		// predefined clocks, and the first of those is shown.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(PredefinedClock.getCount(), count(db().getClocks()));
		assertEquals("Arboreal", ((TextView) dialog.findViewById(R.id.item_title)).getText().toString());
	}

	@Test
	public void exportWritesTheSettingsAsJsonToDownloads() throws Exception {
		final Activity activity = configure(ConfigureWidgetPreferenceActivity.class, WIDGET).get();
		prefs(WIDGET).edit().putString("_dialtx", "Export").commit();
		tap(activity, "_exppref");

		// The export lands in the public Downloads folder under a fixed name.
		final File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clock_export.json");
		final String json = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
		// Parsing the file back gives the dial text stored above.
		assertEquals("Export", new PersistedClock("", false, -1, json).dialText);
	}

	@Test
	public void clockGridAdapterBindsAClocksImageAndGivesItsSettings() throws Exception {
		final Activity activity = configure(ConfigureWidgetPreferenceActivity.class, WIDGET).get();
		final Cursor clocks = db().getClocks();
		final ClockGridImageAdapter adapter = new ClockGridImageAdapter(activity, clocks);

		// Position 2 binds that clock's preview image, and its settings are the JSON in column 1
		// of the same row.
		final ImageView image = (ImageView) adapter.getView(2, null, new FrameLayout(activity));
		assertNotNull(image.getDrawable());
		clocks.moveToPosition(2);
		assertEquals(clocks.getString(1), adapter.getJsonPrefs(2));
		assertEquals("Denim", clocks.getString(4));
		// A position just past the last clock gives no settings.
		assertNull(adapter.getJsonPrefs(PredefinedClock.getCount()));
		clocks.close();
	}
}
