/*
 * Redraws a widget's clock face image from its saved preferences on a new worker thread. It then
 * broadcasts an APPWIDGET_UPDATE for that one widget id to SoloSweepAppWidgetProvider. setDrawHand
 * must be called before updateClockFace for the hand to be drawn, and every worker thread shares
 * the single ClockFace.
 */
package tw.melvono.slowclock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ClockFaceUpdater {
	private final ClockFace face;

	// ************************************
	// Constructor
	// ************************************
	public ClockFaceUpdater(int width, int height) {
		this.face = new ClockFace(width, height, false);
	}

	// ************************************
	// Set methods
	// ************************************
	public void setDrawHand(float rotationAngle) {
		// The hand stays enabled and the angle stays set for every later update made through this
		// instance.
		this.face.setIncludeHand(true);
		this.face.setClockHandAngle(rotationAngle);
	}

	// ************************************
	// Update method
	// ************************************
	public void updateClockFace(Context context, int appWidgetId) {
		updateWidget(context, appWidgetId);
	}

	// ************************************
	// private Worker method
	// ************************************
	private void updateWidget(final Context context, final int widgetId) {
		Log.i("SlowClock", "Updating ClockFace");
		// Redraw on a background thread, then ask the widget provider to refresh
		Runnable redrawTask = new Runnable() {
			public void run() {
				// The draw, including the file write or its logged failure, finishes before the
				// broadcast is sent.
				ClockFaceUpdater.this.face.draw(context, widgetId);
				int[] ids = { widgetId };
				Intent intent = new Intent(context, SoloSweepAppWidgetProvider.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				context.sendBroadcast(intent);
			}
		};

		Thread worker = new Thread(redrawTask, "Clockface Updater");
		worker.start();
	}

}
