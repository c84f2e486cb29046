package tw.melvono.slowclock;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * Widget lifecycle events are turned into intents for SoloSweepService, each with a flag extra
 * saying why.
 */
public class SoloSweepAppWidgetProvider extends AppWidgetProvider {


	// Start the update service through a helper, passing the widget ids
	// if any were given.

	private static void  _startWidgetUpdateService(Context context, Intent updateIntent, int[] widgetIds) {

		// With null ids no extra is put, so the service gets no EXTRA_APPWIDGET_IDS.
		if(widgetIds != null)
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);

		context.startService(updateIntent);
	}


	protected static void startWidgetUpdateService(Context context, int[] widgetIds) {

		Intent updateIntent = new Intent(context,
				SoloSweepService.class);
		_startWidgetUpdateService(context, updateIntent, widgetIds);
	}
	
	protected static void startWidgetUpdateServiceScreenOn(Context context, int[] widgetIds) {

		Intent updateIntent = new Intent(context,
				SoloSweepService.class);
		updateIntent.putExtra(SoloSweepService.EXTRA_SCREEN_ON, true);
		_startWidgetUpdateService(context, updateIntent, widgetIds);
	}
	
	
	protected static void startWidgetUpdateServiceFirstTime(Context context, int[] widgetIds) {
		
		Intent updateIntent = new Intent(context, SoloSweepService.class);
		updateIntent.putExtra(SoloSweepService.EXTRA_FIRST_TIME, true);
		_startWidgetUpdateService(context, updateIntent, widgetIds);
		
	}

	/**
	 * No ids are passed, because this runs after the last widget is gone.
	 */
	protected static void startWidgetUpdateServiceKillUpdating(Context context) {
		
		Intent updateIntent = new Intent(context, SoloSweepService.class);
		updateIntent.putExtra(SoloSweepService.EXTRA_KILL_UPDATING, true);
		_startWidgetUpdateService(context, updateIntent, null);

	}
	
	// Called when the first widget of this type is placed on the desktop;
	// starts the update service for the first time.
	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
		
		Log.i("SlowClock","Provider Enabled");
		startWidgetUpdateServiceFirstTime(context, null);

	}


	// Called when the last widget created by this provider is deleted; tells
	// the update service to stop updating.
	@Override
	public void onDisabled(Context context) {

		super.onDisabled(context);
		
		Log.i("SlowClock","Provider Disabled");
		startWidgetUpdateServiceKillUpdating(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// Per-widget preference files are named "_pref_<id>.xml", so widget 42 maps to
		// shared_prefs/_pref_42.xml under the app data directory.
		File sharedPrefFolder = new File(context.getFilesDir().getParentFile(), "shared_prefs");

		for (int widgetId : appWidgetIds) {
			
			Log.i("SlowClock","Removing resources for Widget " + widgetId);

			// delete any bitmaps
			ClockFace.destroyResources(context, widgetId);
			
			// delete the shared preferences
			File file = new File(sharedPrefFolder, SoloSweepDefaults.PREFS_PREFIX + widgetId + ".xml");
			// The result of delete is ignored, so a missing file is not an error.
			file.delete();

		}

	}

	// Logs the new size bounds of the widget.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		
		// Missing keys read as 0; the values are only logged and nothing is redrawn here.
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		
		Log.d("SlowClock", "OptionsChanged - minW:" + minWidth + ",minH:" + minHeight + ",maxW:" + maxWidth + ",maxH:" + maxHeight);
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SlowClock","Intent Received - " + intent.getAction());
		
        // The superclass still dispatches to onEnabled, onDeleted and the other callbacks before
        // the extra handling below.
        super.onReceive(context, intent);
		// Skip processing if we don't have any widgets installed
        int installedWidgets = widgetsInstalled(context);
        // With no widgets placed, update, package and timezone broadcasts do nothing here.
        if (installedWidgets != 0) {
        	final String action = intent.getAction ();
        	if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals (action)) {
        		// Update broadcasts go through the first-time path with the ids the host sent,
        		// which may be null.
        		startWidgetUpdateServiceFirstTime(context, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        	} else if (Intent.ACTION_PACKAGE_REPLACED.equals (action)) {
        		// a package replacement does not restart the updates
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals (action)) {
            		// A timezone change redraws every widget, since null ids are passed.
            		startWidgetUpdateServiceFirstTime(context, null);
            	}
            }
        }
	
    /**
     * Get an int with number of any SoloSweep widget currently installed.
     */
    private int widgetsInstalled (Context context) {
        // Only widgets of this provider class are counted.
        ComponentName thisWidget = new ComponentName(context, SoloSweepAppWidgetProvider.class);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        return mgr.getAppWidgetIds(thisWidget).length;
	}

}
