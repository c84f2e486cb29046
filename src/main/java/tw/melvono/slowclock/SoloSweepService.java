package tw.melvono.slowclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

/**
 * Service component to redraw the AppWidget clock hand at a set 'sweep' frequency.
 */

public class SoloSweepService extends Service {
	/**
	 * Broadcast message telling us to kill updating
	 */
	public static String EXTRA_KILL_UPDATING = "KILL_UPDATE";
	/**
	 * Broadcast message announcing if this is first time through
	 */
	public static String EXTRA_FIRST_TIME = "FIRST_TIME";
	/**
	 * Broadcast message announcing Screen On
	 */
	public static String EXTRA_SCREEN_ON = "SCREEN_ON";
	
	/**
	 * How often (seconds) to update the widget
	 */
	public static int UPDATE_FREQUENCY_SEC = 120; /* 2 minutes */
	
	/**
	 * The one and only instance
	 */
	private final ClockHand clockHand = new ClockHand();
	/**
	 * Screen density in dots per inch.
	 */
	private int displayDensityDpi;
	/**
	 * BroadCast Receiver to act on SCREEN_ON Intents
	 */
	private SoloSweepAlarmReceiver myReceiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.displayDensityDpi = getResources().getDisplayMetrics().densityDpi;
		Log.i("SlowClock","Creating Service");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("SlowClock","Destroying Service");
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.i("SlowClock","Service Start " + this.toString() + ", Intent = " + intent);
		
		// Are we starting for the first time?!
		if (intent == null || intent.getBooleanExtra(EXTRA_FIRST_TIME, false)) {
			if (this.registerForScreenOnBroadcasts()) {
				this.configureAwakeAlarms();
			}
		}
		
		int startReturn;
		// The kill path cancels the alarm, drops the receiver and stops the service.
		// START_NOT_STICKY keeps the system from restarting it.
		if (intent != null && intent.getBooleanExtra(EXTRA_KILL_UPDATING, false)) {
			this.cancelAwakeAlarms();
			this.unregisterScreenOnBroadcasts();
			this.stopSelf();
			startReturn = START_NOT_STICKY;
		} else {
			if (intent != null && intent.getBooleanExtra(EXTRA_SCREEN_ON, false)) {
				this.configureAwakeAlarms();	 
			}
			
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // The alarm repeats only while the screen is on. When the screen is off it is
            // cancelled, and the ACTION_SCREEN_ON receiver starts it again.
            if (!pm.isScreenOn()) {
            	this.cancelAwakeAlarms();
            } else {
				// Rendering runs on a worker thread so the drawing and file work stay off the main
				// thread.
				final Runnable updateTask = new Runnable() {
					
					@Override
					public void run() {
						// RENDER ALL (assumed) VISIBLE WIDGETS.
						final AppWidgetManager mgr = AppWidgetManager.getInstance(SoloSweepService.this);
						PreferenceManager.getDefaultSharedPreferences(SoloSweepService.this);
						
						int[] appWidgetIds = null;
						if (intent != null) {
							// If this isn't null, existing widget instances get re-rendered.
							appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
						}
						// With no explicit ids in the intent, every instance of this provider is
						// redrawn.
						if (appWidgetIds == null) {
							final ComponentName thisWidget = new ComponentName(SoloSweepService.this, SoloSweepAppWidgetProvider.class);
							appWidgetIds = mgr.getAppWidgetIds(thisWidget);
						}
						
						// This converts 180 dp to pixels. For example, densityDpi 160 gives 180 px
						// and densityDpi 320 gives 360 px.
						final int diameter = (int) (180 * (displayDensityDpi / 160f));
						for (int appWidgetId : appWidgetIds) {
		                  SharedPreferences widgetPref = getApplicationContext().getSharedPreferences(SoloSweepDefaults.PREFS_PREFIX + appWidgetId, MODE_PRIVATE);
		                  
		                  Log.i("SlowClock","Updating Widget " + appWidgetId);
		                  
		                  final RemoteViews views = new RemoteViews(
		                		  getApplicationContext().getPackageName(),
		                		  R.layout.slowclock_appwidget
		                	);
		
						  // The face file is private, so the host gets the image itself, read back from it.
	                	  views.setImageViewBitmap(R.id.clock_bezel_image, BitmapFactory.decodeFile(new File(getApplicationContext().getFilesDir(), Integer.toString(appWidgetId) + SoloSweepDefaults.FILE_CLOCK + ".png").getPath()));
		                  
		                  /* There's only one clock hand, but it has to be re-sized depending on first-load or
		                   * the user changing it via the Preferences activity.
		                   */
		                  synchronized (clockHand) {
			                  clockHand.setSize(diameter, diameter);
			                  // Integer.valueOf throws NumberFormatException if the stored string
			                  // is not numeric.
			                  clockHand.setHourOffset(Integer.valueOf(widgetPref.getString("_mnpos", "0")));
			                  clockHand.setHandType(Integer.valueOf(widgetPref.getString("_hndstl", "0")));
			                  clockHand.setHandColour(widgetPref.getInt("_hdc", Color.WHITE));
			                  clockHand.draw(getApplicationContext(), views, R.id.hand_image, R.id.hand_drop_image, appWidgetId);
		                  }
		                  
		                   // the widget responds to a click.
		                  final Intent clickIntent = new Intent(getApplicationContext(), ReConfigureWidgetPreferenceActivity.class);
		                  clickIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		                  clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); /* new task is necessary */
		                      		                    
		                  // Using appWidgetId as the request code keeps a separate PendingIntent
		                  // per widget. FLAG_UPDATE_CURRENT refreshes its extra.
		                  final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                	  views.setOnClickPendingIntent(R.id.click_zone1, pendingIntent);
		                  
		                  mgr.updateAppWidget(appWidgetId, views);
						}
					}
				};
				
				new Thread(updateTask).start();
            }
			// Returned even when the screen is off, so the service survives to handle the next
			// screen-on.
			startReturn = START_STICKY;
		}
		
		return startReturn;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private boolean registerForScreenOnBroadcasts() {
		boolean created = false;
		Log.i("SlowClock","Register ACTION_SCREEN_ON BroadcastReceiver");
		
		// Returns false when a receiver already exists, so a duplicate first-start does not
		// register twice.
		if (this.myReceiver != null) {
			Log.i("SlowClock"," > BroadcastReceiver already exists!");
		} else {
			this.myReceiver = new SoloSweepAlarmReceiver();
			final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			getApplicationContext().registerReceiver(this.myReceiver, filter);
			created = true;
		}
		
		return created;
	}
	
	private void unregisterScreenOnBroadcasts() {
		if (myReceiver != null) {
			Log.i("SlowClock","UnRegister ACTION_SCREEN_ON BroadcastReceiver");
			getApplicationContext().unregisterReceiver(this.myReceiver);
			this.myReceiver = null;
		}
	}
	
	/**
	 * Setup the repeating elapsed-realtime alarm that broadcasts the refresh action.
	 */
	private void configureAwakeAlarms() {
		Log.i("SlowClock","Creating 'Awake' Update Alarm.");
		final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent alarmIntent = this.alarmIntent();
		
		// 120 s * 1000 = 120000 ms. ELAPSED_REALTIME does not wake the device, so ticks during
		// sleep wait until it wakes.
		final long timeToRefresh = SystemClock.elapsedRealtime()
				+ UPDATE_FREQUENCY_SEC * 1000; /* first push is after interval */
		
		alarmManager.setRepeating(
			AlarmManager.ELAPSED_REALTIME,
			timeToRefresh,
			UPDATE_FREQUENCY_SEC * 1000,
			alarmIntent);
	}
	
	private void cancelAwakeAlarms() {
		Log.i("SlowClock","Cancelling 'Awake' Update Alarm.");
		final PendingIntent alarmIntent = this.alarmIntent();
		final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
	}
	
	private PendingIntent alarmIntent() {
		// Same action, request code 0 and no extras give an equal PendingIntent each time. That is
		// what lets cancelAwakeAlarms match the one setRepeating created.
		final Intent intentToFire = new Intent(SoloSweepAlarmReceiver.ACTION_REFRESH_SLOWCLOCK_ALARM);
		return PendingIntent.getBroadcast(this, 0, intentToFire, 0);
	}
}
