package tw.melvono.slowclock;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tw.melvono.slowclock.clockpicker.ClockPickerPreference;
import tw.melvono.slowclock.clocksaver.CustomClockManager;
import tw.melvono.slowclock.db.DaoException;
import tw.melvono.slowclock.db.SlowClockDbHelper;

/**
 * Settings screen of one widget: opened by the widget host to configure a new widget, and (through
 * ReConfigureWidgetPreferenceActivity) by a tap on an existing one. OK redraws the clock face and
 * updates the widget.
 */
public class ConfigureWidgetPreferenceActivity extends FragmentActivity
		implements ChildComponentManager, PredefinedClocksTaskFragment.TaskCallbacks {

	/**
	 * The tag lets a recreated screen find the running task fragment and not start a second one.
	 */
	private static final String TAG_TASK_FRAGMENT = "predefined_clocks_task";

	/**
	 * True while a new widget is configured, so that backing out cancels it; a subclass that
	 * reconfigures an existing widget clears it before onCreate.
	 */
	protected boolean isCreating = true;

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no id extra; onCreate then finishes at once.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private int diameter;
	private SlowClockDbHelper dbHelper;
	private ClockFace clockFace;
	private CustomClockManager clockManager;
	private SoloSweepPreferenceFragment preferenceFragment;
	private ProgressDialog progressDialog;
	/**
	 * Set before the task fragment is added, so that onPreExecute can size the progress bar.
	 */
	private int progressMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		if (isCreating) {
			// Until OK is pressed, leaving the screen cancels the new widget.
			setResult(RESULT_CANCELED, widgetResult());
		}

		// The same 180 dp, in pixels, that SoloSweepService draws the widget at.
		diameter = (int) (180 * (getResources().getDisplayMetrics().densityDpi / 160f));
		dbHelper = SlowClockDbHelper.getInstance(this);
		// One face shared by the clock manager and the preference fragment, which gets it in
		// onChildAttached.
		clockFace = new ClockFace(diameter, diameter);
		clockManager = new CustomClockManager(dbHelper, clockFace);

		setContentView(R.layout.slowclock_configure2);
		// The preference fragment uses the framework fragment manager, while the task fragment
		// uses the support one. Each tag lookup only sees its own manager.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_layout, new SoloSweepPreferenceFragment(appWidgetId)).commit();

		findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face is redrawn before finishing. A reconfigured widget (isCreating false)
				// gets no result set.
				new ClockFaceUpdater(diameter, diameter).updateClockFace(ConfigureWidgetPreferenceActivity.this, appWidgetId);
				if (isCreating) {
					setResult(RESULT_OK, widgetResult());
				}
				finish();
			}
		});
		findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last, after the fragment transaction is queued and the buttons are wired.
		updatePredefinedClocks();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so that the dialog is not left attached to a destroyed window.
		dismissProgress();
		super.onDestroy();
	}

	private Intent widgetResult() {
		final Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return result;
	}

	/**
	 * Stores the predefined clocks the database lacks and removes stored ones no longer
	 * predefined, in a retained background task.
	 */
	private void updatePredefinedClocks() {
		final FragmentManager fm = getSupportFragmentManager();
		// A task retained from before a recreation is still running.
		if (fm.findFragmentByTag(TAG_TASK_FRAGMENT) != null) {
			return;
		}
		final int[] storedIds;
		try {
			storedIds = dbHelper.getSysClocks();
		} catch (DaoException e) {
			Log.e("SlowClock", "Reading the stored predefined clocks", e);
			// A read failure skips the sync and leaves the screen usable.
			return;
		}
		final PredefinedClockTaskParam param = new PredefinedClockTaskParam();
		param.createClockIds = idsMissingFrom(PredefinedClock.getClockSysIds(), storedIds);
		param.removeClockIds = idsMissingFrom(storedIds, PredefinedClock.getClockSysIds());
		progressMax = param.createClockIds.length + param.removeClockIds.length;
		// With nothing to add or remove, no task is started and no dialog is shown.
		if (progressMax > 0) {
			fm.beginTransaction().add(new PredefinedClocksTaskFragment(clockManager, param), TAG_TASK_FRAGMENT).commit();
		}
	}

	/** The ids of ids that are not among others. */
	private static Integer[] idsMissingFrom(int[] ids, int[] others) {
		// Keeps the order of ids, including duplicates; an empty ids array gives an empty result.
		final List<Integer> missing = new ArrayList<Integer>();
		for (int id : ids) {
			boolean found = false;
			for (int other : others) {
				found |= (other == id);
			}
			if (!found) {
				missing.add(id);
			}
		}
		return missing.toArray(new Integer[missing.size()]);
	}

	@Override
	public void onChildAttached(Object child) {
		if (child instanceof SoloSweepPreferenceFragment) {
			preferenceFragment = (SoloSweepPreferenceFragment) child;
			preferenceFragment.setDbHelper(dbHelper);
			preferenceFragment.setClockFace(clockFace);
		} else if (child instanceof ClockPickerPreference) {
			final ClockPickerPreference picker = (ClockPickerPreference) child;
			picker.setDbHelper(dbHelper);
			picker.setOnApplyClockStyleListener(preferenceFragment.getOnClockStyleListener());
		}
	}

	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.ttl_generating_previews);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(progressMax);
		// Not cancelable, so the dialog stays up until the previews are done.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onProgressUpdate(int progress) {
		// There is no dialog before onPreExecute or after dismissProgress, for example after a
		// recreation.
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	@Override
	public void onCancelled() {
		dismissProgress();
	}

	@Override
	public void onPostExecute() {
		dismissProgress();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
