package tw.melvono.slowclock;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.json.JSONException;

public class PredefinedClock {
    private static String[][] clocks = new String[][] { { "Denim", "clock1" }, 
        { "Junkyard", "clock2" }, { "Spirit", "clock3" }, { "Dragon", "clock4" }, { "Ghost", "clock5" }, 
        { "Parchment", "clock6" }, { "Arboreal", "clock7" }, { "Tinpan", "clock8" }, { "Brimstone", "clock9" } };
    /**
     * Must stay in ascending order and the same length as clocks, because getClock stops scanning
     * at the first id that is not below the one sought.
     */
    private static int[] clockSysIds = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    
    private static String readFile(Context context, String file) throws IOException {
        StringBuffer json = new StringBuffer();
        BufferedInputStream is = new BufferedInputStream(context.getAssets().open("json/" + file + ".json"));
        try {
            int b;
            while ((b = is.read()) >= 0) {
                json.append((char)b);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return json.toString();
    }
    
    public static int getCount() {
        return clocks.length;
    }
    
    public static int[] getClockSysIds() {
        return clockSysIds;
    }
    
    public static PersistedClock getClock(Context context, int sysId, int widgetId) throws JSONException, IOException {
        int i;
        // Example: sysId 4 stops at i = 3 where clockSysIds[3] == 4 and loads clocks[3]; sysId 10
        // runs off the end and takes the null branch.
        for (i = 0; i < clockSysIds.length && clockSysIds[i] < sysId; i += 1);
        if (i < clockSysIds.length && clockSysIds[i] == sysId) {
            PersistedClock clock = new PersistedClock(clocks[i][0], false, widgetId, PredefinedClock.readFile(context, clocks[i][1]));
            clock.sysId = sysId;
            return clock;
        } else {
            Log.e("SlowClock", "Missing predefined clock at sys id " + sysId);
            return null;
        }
    }
}
