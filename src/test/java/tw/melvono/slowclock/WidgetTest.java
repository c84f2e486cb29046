/*
 * Tests the widget provider, the update service and the alarm handling end to end, with
 * SlowClockHost placing widgets, delivering broadcasts and running each started service intent
 * until no work is left. Each test begins from newProcess, so the database helper and the service
 * start unset. Results are checked through files the app writes in its files directory, such as
 * the widget id followed by "_hand.png", through the shadow alarm manager, and through the views
 * that the shadow widget manager inflates.
 */
package tw.melvono.slowclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.melvono.slowclock.SlowClockHost.app;
import static tw.melvono.slowclock.SlowClockHost.broadcast;
import static tw.melvono.slowclock.SlowClockHost.configure;
import static tw.melvono.slowclock.SlowClockHost.placeWidget;
import static tw.melvono.slowclock.SlowClockHost.runHost;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The widget side: provider, service and alarm receiver, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Before
	public void setUp() throws Exception {
		// Resets the database helper and the service so each test starts as a new process.
		SlowClockHost.newProcess();
	}

	private static File file(String name) {
		return new File(app().getFilesDir(), name);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void placedWidgetShowsItsImagesAndATapReconfiguresIt() throws Exception {
		final int id = placeWidget();
		configure(ConfigureWidgetPreferenceActivity.class, id).get().findViewById(R.id.buttonOK).performClick();
		// Runs the broadcasts and service intents that pressing OK queued, so the widget is drawn
		// before the checks.
		runHost();

		final View view = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
		for (int image : new int[] { R.id.clock_bezel_image, R.id.hand_drop_image, R.id.hand_image }) {
			assertNotNull(((ImageView) view.findViewById(image)).getDrawable());
		}
		assertTrue(file(id + "_clock.png").exists());

		// The shadow application records the activity start instead of launching it, so the intent
		// can be read back.
		view.findViewById(R.id.click_zone1).performClick();
		final Intent tap = shadowOf(app()).getNextStartedActivity();
		assertEquals(ReConfigureWidgetPreferenceActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void alarmRedrawsTheHandsScreenOnRearmsAndScreenOffCancels() throws Exception {
		final int id = placeWidget();
		// Placing the first widget arms a single repeating alarm; the expected interval converts
		// seconds to milliseconds in long arithmetic, so 60 becomes 60000.
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(SoloSweepService.UPDATE_FREQUENCY_SEC * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());

		// Deleting the file first proves that the alarm itself redraws it.
		file(id + "_hand.png").delete();
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		runHost();
		assertTrue(file(id + "_hand.png").exists());

		final PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
		// With the screen off, the next alarm must cancel the repeating alarm instead of
		// redrawing.
		shadowOf(power).setIsScreenOn(false);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		runHost();
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		shadowOf(power).setIsScreenOn(true);
		// Sent as a system broadcast because the app hears it through a registered receiver, which
		// the disable test checks is removed.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		runHost();
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void deletingWidgetsRemovesTheirFilesAndTheLastStopsUpdates() throws Exception {
		final int id = placeWidget();
		// Creates the preferences file so that its removal on delete can be checked.
		app().getSharedPreferences("_pref_" + id, Context.MODE_PRIVATE).edit().putInt("_dc", 1).commit();
		assertTrue(file(id + "_hand.png").exists());

		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertFalse(file(id + "_hand.png").exists());
		assertFalse(file(id + "_handshadow.png").exists());
		// Robolectric keeps shared_prefs beside the files directory, under the same parent.
		assertFalse(new File(app().getFilesDir().getParentFile(), "shared_prefs/_pref_" + id + ".xml").exists());

		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
		// service() returns the instance that runHost last created, so a service must already have
		// been started.
		assertTrue(shadowOf(SlowClockHost.service()).isStoppedBySelf());
	}

	@Test
	public void timeZoneChangeRedrawsEveryWidget() throws Exception {
		final int first = placeWidget();
		final int second = placeWidget();
		// Both images are removed so that only the time zone broadcast can recreate them.
		file(first + "_hand.png").delete();
		file(second + "_hand.png").delete();

		broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		assertTrue(file(first + "_hand.png").exists());
		assertTrue(file(second + "_hand.png").exists());
	}
}
