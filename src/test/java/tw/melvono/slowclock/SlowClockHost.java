package tw.melvono.slowclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import tw.melvono.slowclock.db.SlowClockDbHelper;

/**
 * The start: Robolectric stands in for the Android host (launcher, widget service, activity and
 * service manager). It places one widget, opens its configuration as a launcher does, presses OK,
 * delivers the update broadcast, runs the service that it starts, and saves the widget and the
 * settings screen as PNG files under target/. The tests use its host methods too.
 */
@RunWith(RobolectricTestRunner.class)
public class SlowClockHost {

	/**
	 * Static so it outlives one runHost call within a test; newProcess drops it.
	 */
	private static ServiceController<SoloSweepService> service;

	@Test
	public void start() throws Exception {
		newProcess();
		final int widgetId = placeWidget();
		final ActivityController<ConfigureWidgetPreferenceActivity> configure = configure(ConfigureWidgetPreferenceActivity.class, widgetId);
		// The screen as it is before OK is pressed.
		final File settings = savePng(configure.get().getWindow().getDecorView(), "settings.png");
		configure.get().findViewById(R.id.buttonOK).performClick();
		// OK only starts the update work; this drains it so the widget view is drawn before it is
		// saved.
		runHost();
		final File widget = savePng(shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId), "widget.png");
		System.out.println("Widget " + widgetId + ": " + widget.getAbsolutePath());
		System.out.println("Settings screen: " + settings.getAbsolutePath());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts as a new app process does: no database helper and no service yet. */
	public static void newProcess() throws Exception {
		// Clears the helper singleton by reflection so each test opens the database afresh; the
		// field name must match the helper's field.
		final Field instance = SlowClockDbHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		service = null;
	}

	public static SoloSweepService service() {
		// Valid only after runHost has started a service; before that the field is null.
		return service.get();
	}

	/** Binds a new widget to the provider, enables the provider for the first one and updates it. */
	public static int placeWidget() throws Exception {
		final AppWidgetManager mgr = AppWidgetManager.getInstance(app());
		// ENABLED goes out only when this provider has no widget yet, as a host sends it.
		final boolean first = mgr.getAppWidgetIds(new ComponentName(app(), SoloSweepAppWidgetProvider.class)).length == 0;
		final int widgetId = shadowOf(mgr).createWidget(SoloSweepAppWidgetProvider.class, R.layout.slowclock_appwidget_initial);
		if (first) {
			broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		}
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		return widgetId;
	}

	/**
	 * Opens a configuration screen for the widget, as the launcher or a tap on the widget does,
	 * and waits until it has stored the predefined clocks and closed its progress dialog.
	 */
	public static <T extends Activity> ActivityController<T> configure(Class<T> activity, int widgetId) throws Exception {
		final Intent intent = new Intent(app(), activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		final ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		// The predefined clocks are stored in the background; waits until all of them are there
		// and the progress dialog has closed.
		await(() -> SlowClockDbHelper.getInstance(app()).getSysClocks().length == PredefinedClock.getCount()
				&& !ShadowDialog.getLatestDialog().isShowing());
		return controller;
	}

	/** Sends a broadcast to the widget provider, as the widget service does, and runs what follows. */
	public static void broadcast(Intent intent) throws Exception {
		// Calls onReceive directly instead of sending a broadcast, then runs what it started.
		new SoloSweepAppWidgetProvider().onReceive(app(), intent);
		runHost();
	}

	/**
	 * Does the host's pending work until none is left: waits for the worker threads, delivers
	 * broadcasts, and runs each started SoloSweepService intent on the one running service.
	 */
	public static void runHost() throws Exception {
		// Start ids count up from 1 per start command, as the system numbers them.
		for (int startId = 1; ; startId++) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Joins the updater thread and default-named threads, at most a minute each, so
				// their results are posted before the looper runs.
				if (t.getName().equals("Clockface Updater") || t.getName().startsWith("Thread-")) {
					t.join(60000);
				}
			}
			// Idled after the joins so results the threads posted are handled in this pass.
			shadowOf(Looper.getMainLooper()).idle();
			final Intent started = shadowOf(app()).getNextStartedService();
			if (started == null) {
				return;
			}
			// A new service is created when none exists or the last one stopped itself, as the
			// system would start it again.
			if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
				service = Robolectric.buildService(SoloSweepService.class).create();
			}
			service.withIntent(started).startCommand(0, startId);
		}
	}

	/** Runs the main looper until done holds, within a minute. */
	public static void await(Callable<Boolean> done) throws Exception {
		// A minute's deadline, polling every 20 ms.
		final long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The settings screen that the configuration activity shows. */
	public static SoloSweepPreferenceFragment settings(Activity activity) {
		return (SoloSweepPreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_layout);
	}

	/** Taps the setting with the given key in the settings list, as a user does, and returns it. */
	public static Preference tap(Activity activity, String key) {
		final Preference preference = settings(activity).findPreference(key);
		final ListView list = (ListView) settings(activity).getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches by identity and clicks every row holding that preference; no match clicks
			// nothing.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	/** Presses a button of the latest dialog, as a user does. */
	public static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File savePng(View view, String name) throws Exception {
		// 180 dp in pixels: 180 at 160 dpi, 360 at 320 dpi.
		final int size = 180 * app().getResources().getDisplayMetrics().densityDpi / 160;
		// A view that was never laid out has width 0 and gets the square fallback.
		final int w = view.getWidth() > 0 ? view.getWidth() : size;
		final int h = view.getHeight() > 0 ? view.getHeight() : size;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Relative to the working directory; the stream fails if target/ does not exist.
		final File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
