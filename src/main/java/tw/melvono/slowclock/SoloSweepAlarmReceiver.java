package tw.melvono.slowclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// 
// Broadcast receiver used to trigger an update of the widgets when an alarm
// fires or the screen is switched on.
//
public class SoloSweepAlarmReceiver extends BroadcastReceiver {

	public static final String ACTION_REFRESH_SLOWCLOCK_ALARM = "tw.melvono.slowclock.ACTION_REFRESH_SLOWCLOCK_ALARM";

	// Called each time an intent is broadcast that corresponds to the intent
	// filters listed in the <receiver> tag in the manifest file.
	@Override
	public void onReceive(Context context, Intent intent) {
		// Screen-on broadcasts get their own start path; every other action does a plain update.
		Log.i("SlowClock","Received Alarm Intent - " + intent);

		// Start the update service for all the widgets.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// A null id array leaves the service to pick the widgets, since no ids extra is added.
			SoloSweepAppWidgetProvider.startWidgetUpdateServiceScreenOn(context, null);
		} else {
			SoloSweepAppWidgetProvider.startWidgetUpdateService(context, null);
		}

	}

}
