package tw.melvono.slowclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: Robolectric stands in for the Android host. It places one widget, opens its
 * configuration as a launcher does, presses OK, delivers the update broadcast, runs the service
 * that it starts, and saves the widget and the settings screen as PNG files under target/.
 * The tests use its host methods too.
 */
@RunWith(RobolectricTestRunner.class)
public class SlowClockHost {

	private static ServiceController<SoloSweepService> service;

	@Test
	public void start() throws Exception {
		final int widgetId = placeWidget();
		final ActivityController<ConfigureWidgetPreferenceActivity> configure = configure(ConfigureWidgetPreferenceActivity.class, widgetId);
		await(() -> SlowClockHost.db().getSysClocks().length == PredefinedClock.getCount());
		final File settings = savePng(configure.get().getWindow().getDecorView(), "settings.png");
		configure.get().findViewById(R.id.buttonOK).performClick();
		runHost();
		final File widget = savePng(shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId), "widget.png");
		System.out.println("Widget " + widgetId + ": " + widget.getAbsolutePath());
		System.out.println("Settings screen: " + settings.getAbsolutePath());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static tw.melvono.slowclock.db.SlowClockDbHelper db() {
		return tw.melvono.slowclock.db.SlowClockDbHelper.getInstance(app());
	}

	/** Binds a new widget to the provider and, for the first one, enables the provider. */
	public static int placeWidget() throws Exception {
		final AppWidgetManager mgr = AppWidgetManager.getInstance(app());
		final boolean first = mgr.getAppWidgetIds(new android.content.ComponentName(app(), SoloSweepAppWidgetProvider.class)).length == 0;
		final int widgetId = shadowOf(mgr).createWidget(SoloSweepAppWidgetProvider.class, R.layout.slowclock_appwidget_initial);
		if (first) {
			broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		}
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		return widgetId;
	}

	/** Opens a configuration screen for the widget, as the launcher or a tap on the widget does. */
	public static <T extends Activity> ActivityController<T> configure(Class<T> activity, int widgetId) {
		final Intent intent = new Intent(app(), activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Sends a broadcast to the widget provider, as the widget service does. */
	public static void broadcast(Intent intent) throws Exception {
		new SoloSweepAppWidgetProvider().onReceive(app(), intent);
		runHost();
	}

	/**
	 * Does the host's pending work until none is left: ends the worker threads, delivers
	 * broadcasts, and runs each started SoloSweepService intent on the one running service.
	 */
	public static void runHost() throws Exception {
		for (int round = 0; round < 20; round++) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("Clockface Updater") || t.getName().startsWith("Thread-")) {
					t.join(60000);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			final Intent started = shadowOf(app()).getNextStartedService();
			if (started == null) {
				return;
			}
			if (service == null || service.get() == null) {
				service = Robolectric.buildService(SoloSweepService.class).create();
			}
			service.withIntent(started).startCommand(0, round);
		}
	}

	/** Runs the main looper until done holds, within a minute. */
	public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		final long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static File savePng(View view, String name) throws Exception {
		final int size = 180 * app().getResources().getDisplayMetrics().densityDpi / 160;
		final int w = view.getWidth() > 0 ? view.getWidth() : size;
		final int h = view.getHeight() > 0 ? view.getHeight() : size;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		final File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
