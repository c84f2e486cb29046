/*
 * Removes and creates predefined clocks on a background AsyncTask held by a retained fragment, and
 * reports progress to the host activity through TaskCallbacks. The fragment starts the task once,
 * in onCreate, and only when it was built with a parameter. setRetainInstance keeps the same
 * instance and task while the activity is recreated, so onAttach and onDetach only swap the
 * callback target. Each callback from the task checks mCallbacks for null, because progress or
 * completion can arrive while no activity is attached, and those events are then dropped.
 */
package tw.melvono.slowclock;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import tw.melvono.slowclock.clocksaver.CustomClockManager;

public class PredefinedClocksTaskFragment extends Fragment {
    
    interface TaskCallbacks {
        void onPreExecute();
        void onProgressUpdate(int progress);
        void onCancelled();
        void onPostExecute();
    }
    
    /**
     * Held as fields so the task gets the same writer and parameters however the fragment is
     * created; null when the system recreates the fragment, which then has no task to run.
     */
    private final CustomClockManager writer;
    private final PredefinedClockTaskParam param;
    /**
     * Current host activity, or null between onDetach and the next onAttach.
     */
    private TaskCallbacks mCallbacks;
    private PredefinedClocksAsyncTask task;

    /**
     * The empty public constructor that the system recreates the fragment with.
     */
    public PredefinedClocksTaskFragment() {
        this(null, null);
    }

    public PredefinedClocksTaskFragment(CustomClockManager writer, PredefinedClockTaskParam param) {
        this.writer = writer;
        this.param = param;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement TaskCallbacks, or this cast throws
        // ClassCastException.
        mCallbacks = (TaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the task it started, when the activity is recreated for a
        // configuration change; onCreate is then not called again, so the task is not started a
        // second time.
        setRetainInstance(true);
        if (param != null) {
            // The application context, since the task outlives the activity it started with.
            task = new PredefinedClocksAsyncTask(getActivity().getApplicationContext(), writer);
            task.execute(param);
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
    
    
    /**
     * A non-static inner class, so its callbacks read the fragment's current mCallbacks rather
     * than the activity that was attached when the task began.
     */
    private class PredefinedClocksAsyncTask extends AsyncTask<PredefinedClockTaskParam, Integer, Boolean> {

        private final Context context;
        private final CustomClockManager clockWriter;
        
        public PredefinedClocksAsyncTask(Context context, CustomClockManager clockWriter) {
            this.context = context;
            this.clockWriter = clockWriter;
        }
        
        /**
         * This and the other callbacks besides doInBackground run on the main thread.
         */
        @Override
        protected void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }
        
        @Override
        protected Boolean doInBackground(PredefinedClockTaskParam... params) {
            // Both arrays must be non-null, and a null element would throw on unboxing. Removals
            // run before creations, each inside its own try, so a failing id is logged and the
            // remaining ids still run.
            Integer[] createIds = params[0].createClockIds;
            Integer[] removeIds = params[0].removeClockIds;
            // Progress counts processed ids from 1, removals first: with 2 removals and 3
            // creations it reports 1, 2, 3, 4, 5, so the last value equals the total number of
            // ids.
            int count = 1;
            
            // remove predefined clocks
            for (int removeId : removeIds) {
                try {
                    Log.i("SlowClock", "Removing predefined clock.(id=" + removeId + ")");
                    clockWriter.removePersistedClock(context, removeId);
                } catch (Exception e) {
                    Log.e("SlowClock", "Unable to remove predefined clock.", e);
                }
                publishProgress(count++);
            }
            
            // create predefined clocks
            for (int createId : createIds) {
                try {
                    Log.i("SlowClock", "Creating predefined clock.(id=" + createId + ")");
                    // Each predefined clock is created with widget id -1.
                    clockWriter.addPersistedClock(context, PredefinedClock.getClock(context, createId, -1));
                } catch (Exception e) {
                    Log.e("SlowClock", "Unable to create predefined clock.", e);
                }
                publishProgress(count++);
            }
            
            // Always true; individual failures show only in the log.
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            if (mCallbacks != null) {
                mCallbacks.onPostExecute();
            }
        }
        
        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCancelled();
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (mCallbacks != null) {
                mCallbacks.onProgressUpdate(progress[0]);
            }
        }
    }
}
