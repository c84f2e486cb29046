/*
 * Holds every appearance setting of one clock face as public fields and moves them between two
 * stores: a JSON string and an Android SharedPreferences file, which use the same short keys such
 * as _dc or _hrvis0. Each store has a constructor that fills the fields from it and a method that
 * writes them back (toJsonString, toSharedPreferences). The JSON path treats most keys as required
 * and throws JSONException when one is missing, while the preferences path gives every key a
 * default. Three values, the cardinal numeral size, the cardinal numeral colour and the dial text
 * colour, fall back to the plain numeral value when absent, so that value has to be read first.
 */
package tw.melvono.slowclock;

import android.content.SharedPreferences;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistedClock {
    /**
     * Row id, left null by the JSON and name-only constructors; the preferences constructor sets
     * it from _cid, using 0 when that key is absent.
     */
    public Long _id;
    /**
     * Stays -1 unless PredefinedClock.getClock overwrites it with the system id of the predefined
     * clock it loaded.
     */
    public int sysId = -1;
	/**
	 * Stored as given by the two full constructors; predefined clocks created by the background
	 * task get -1 here.
	 */
	public int widgetId;
    public String name = "";
    public boolean isCustom = false;
    
    public int dialColour;
    public boolean useTextureMask;
    public int textureMask;
    public int textureColour;
    public boolean useShadingMask;
    public int shadingMask;
    public int shadingColour;
    public int bezelColour;
    public int bezelThickness;
    /**
     * Holds 24 entries when built by either full constructor, one per key _hrvis0 to _hrvis23;
     * both writers index all 24, so a shorter array throws ArrayIndexOutOfBoundsException and a
     * null one throws NullPointerException.
     */
    public boolean[] numeralVisibility;
    public String dialText;
    public int numeralFontSize;
    public int numeralFontSizeCardinal;
    public int midnightPosition;
    public int reticuleStyle;
    public int reticuleColour;
    public boolean isMidnightZero;
    public int handStyle;
    public int handColour;
    public int numeralColour;
    public int numeralColourCardinal;
    public int dialTextColour;

    public String jsonPrefs;
    public String uriThumbImage;
    public String uriLargeImage;

    public PersistedClock() {
    }
    
    public PersistedClock(String name, boolean isCustom) {
    	this.name = name;
    	this.isCustom = isCustom;
    }

    /**
     * Parses a JSON object of the shape toJsonString writes. Every key is required except _cnumsz,
     * _cnumc and _dialtxc, and a missing or mistyped required key throws JSONException out of the
     * constructor, so the caller gets no object. _id and sysId are not read from the JSON.
     */
    public PersistedClock(String name, boolean isCustom, int widgetId, String jsonPrefs) throws JSONException {
    	this(name, isCustom);
    	this.widgetId = widgetId;
        
    	JSONObject jo = new JSONObject(jsonPrefs);
        dialText = jo.getString("_dialtx");
        textureMask = jo.getInt("_tex1");
        shadingMask = jo.getInt("_tex2");
        numeralFontSize = jo.getInt("_numsz");
        // isNull is true both for an absent key and for an explicit JSON null, so either one makes
        // the cardinal size copy numeralFontSize, which is why that field is read just before.
        if (jo.isNull("_cnumsz")) {
            numeralFontSizeCardinal = numeralFontSize;
        } else {
            numeralFontSizeCardinal = jo.getInt("_cnumsz");
        }
        bezelThickness = jo.getInt("_bzth");
        reticuleStyle = jo.getInt("_rts");
        midnightPosition = jo.getInt("_mnpos");
        handStyle = jo.getInt("_hndstl");
        
        useTextureMask = jo.getBoolean("_mask1");
        useShadingMask = jo.getBoolean("_mask2");
        isMidnightZero = jo.getBoolean("_mnzero");
        textureColour = jo.getInt("_t1c");
        shadingColour = jo.getInt("_t2c");
        dialColour = jo.getInt("_dc");
        bezelColour = jo.getInt("_bzc");
        numeralColour = jo.getInt("_numc");
        if (jo.isNull("_cnumc")) {
            numeralColourCardinal = numeralColour;
        } else {
            numeralColourCardinal = jo.getInt("_cnumc");
        }
        handColour = jo.getInt("_hdc");
        reticuleColour = jo.getInt("_rtc");
        // The fallback is numeralColour, not numeralColourCardinal, so a clock with only _numc set
        // draws dial text in the plain numeral colour.
        if (jo.isNull("_dialtxc")) {
            dialTextColour = numeralColour;
        } else {
            dialTextColour = jo.getInt("_dialtxc");
        }
        
        // Unlike the preferences constructor, all 24 visibility keys are required here.
        numeralVisibility = new boolean[24];
        numeralVisibility[0] = jo.getBoolean("_hrvis0");
        numeralVisibility[1] = jo.getBoolean("_hrvis1");
        numeralVisibility[2] = jo.getBoolean("_hrvis2");
        numeralVisibility[3] = jo.getBoolean("_hrvis3");
        numeralVisibility[4] = jo.getBoolean("_hrvis4");
        numeralVisibility[5] = jo.getBoolean("_hrvis5");
        numeralVisibility[6] = jo.getBoolean("_hrvis6");
        numeralVisibility[7] = jo.getBoolean("_hrvis7");
        numeralVisibility[8] = jo.getBoolean("_hrvis8");
        numeralVisibility[9] = jo.getBoolean("_hrvis9");
        numeralVisibility[10] = jo.getBoolean("_hrvis10");
        numeralVisibility[11] = jo.getBoolean("_hrvis11");
        numeralVisibility[12] = jo.getBoolean("_hrvis12");
        numeralVisibility[13] = jo.getBoolean("_hrvis13");
        numeralVisibility[14] = jo.getBoolean("_hrvis14");
        numeralVisibility[15] = jo.getBoolean("_hrvis15");
        numeralVisibility[16] = jo.getBoolean("_hrvis16");
        numeralVisibility[17] = jo.getBoolean("_hrvis17");
        numeralVisibility[18] = jo.getBoolean("_hrvis18");
        numeralVisibility[19] = jo.getBoolean("_hrvis19");
        numeralVisibility[20] = jo.getBoolean("_hrvis20");
        numeralVisibility[21] = jo.getBoolean("_hrvis21");
        numeralVisibility[22] = jo.getBoolean("_hrvis22");
        numeralVisibility[23] = jo.getBoolean("_hrvis23");
    }

    /**
     * Reads one widget's preferences file. Every key has a default, so a file with none of these
     * keys yields a complete default clock with _id 0; a key stored with a type other than the
     * getter expects throws ClassCastException.
     */
    public PersistedClock(String name, boolean isCustom, int widgetId, SharedPreferences sharedPrefs) {
    	this(name, isCustom);
    	this.widgetId = widgetId;
        
        _id = sharedPrefs.getLong("_cid", 0);
        
	    dialColour = sharedPrefs.getInt("_dc", SoloSweepDefaults.DIAL_COLOUR);
	    useTextureMask = sharedPrefs.getBoolean("_mask1", false);
	    // These integer settings are kept as strings in the preferences and parsed with
	    // Integer.valueOf, so a non-numeric string throws NumberFormatException;
	    // toSharedPreferences writes the same keys as strings to match.
	    textureMask = Integer.valueOf(sharedPrefs.getString("_tex1", "4"));
	    textureColour = sharedPrefs.getInt("_t1c", Color.WHITE);
	    useShadingMask = sharedPrefs.getBoolean("_mask2", true);
	    shadingMask = Integer.valueOf(sharedPrefs.getString("_tex2", "1"));
	    shadingColour = sharedPrefs.getInt("_t2c", Color.BLACK);
	    bezelColour = sharedPrefs.getInt("_bzc", Color.WHITE);
	    bezelThickness = Integer.valueOf(sharedPrefs.getString("_bzth", "1"));
        numeralVisibility = new boolean[24];
        // Default pattern shows even indices and hides odd ones, for example _hrvis2 true and
        // _hrvis3 false.
        numeralVisibility[0] = sharedPrefs.getBoolean("_hrvis0", true);
        numeralVisibility[1] = sharedPrefs.getBoolean("_hrvis1", false);
        numeralVisibility[2] = sharedPrefs.getBoolean("_hrvis2", true);
        numeralVisibility[3] = sharedPrefs.getBoolean("_hrvis3", false);
        numeralVisibility[4] = sharedPrefs.getBoolean("_hrvis4", true);
        numeralVisibility[5] = sharedPrefs.getBoolean("_hrvis5", false);
        numeralVisibility[6] = sharedPrefs.getBoolean("_hrvis6", true);
        numeralVisibility[7] = sharedPrefs.getBoolean("_hrvis7", false);
        numeralVisibility[8] = sharedPrefs.getBoolean("_hrvis8", true);
        numeralVisibility[9] = sharedPrefs.getBoolean("_hrvis9", false);
        numeralVisibility[10] = sharedPrefs.getBoolean("_hrvis10", true);
        numeralVisibility[11] = sharedPrefs.getBoolean("_hrvis11", false);
        numeralVisibility[12] = sharedPrefs.getBoolean("_hrvis12", true);
        numeralVisibility[13] = sharedPrefs.getBoolean("_hrvis13", false);
        numeralVisibility[14] = sharedPrefs.getBoolean("_hrvis14", true);
        numeralVisibility[15] = sharedPrefs.getBoolean("_hrvis15", false);
        numeralVisibility[16] = sharedPrefs.getBoolean("_hrvis16", true);
        numeralVisibility[17] = sharedPrefs.getBoolean("_hrvis17", false);
        numeralVisibility[18] = sharedPrefs.getBoolean("_hrvis18", true);
        numeralVisibility[19] = sharedPrefs.getBoolean("_hrvis19", false);
        numeralVisibility[20] = sharedPrefs.getBoolean("_hrvis20", true);
        numeralVisibility[21] = sharedPrefs.getBoolean("_hrvis21", false);
        numeralVisibility[22] = sharedPrefs.getBoolean("_hrvis22", true);
        numeralVisibility[23] = sharedPrefs.getBoolean("_hrvis23", false);
	    dialText = sharedPrefs.getString("_dialtx", "");
	    numeralFontSize = Integer.valueOf(sharedPrefs.getString("_numsz", "3"));
	    // The default is numeralFontSize turned back into a string, so with _numsz "5" and no
	    // _cnumsz the cardinal size is 5; this depends on numeralFontSize being set on the line
	    // above.
	    numeralFontSizeCardinal = Integer.valueOf(sharedPrefs.getString("_cnumsz", Integer.toString(numeralFontSize)));
	    midnightPosition = Integer.valueOf(sharedPrefs.getString("_mnpos", "0"));
	    reticuleStyle = Integer.valueOf(sharedPrefs.getString("_rts", "0"));
	    reticuleColour = sharedPrefs.getInt("_rtc", Color.WHITE);
	    numeralColour = sharedPrefs.getInt("_numc", Color.WHITE);
	    // Same fallback for the cardinal colour, which needs numeralColour set first;
	    // dialTextColour below also defaults to numeralColour.
	    numeralColourCardinal = sharedPrefs.getInt("_cnumc", numeralColour);
	    isMidnightZero = sharedPrefs.getBoolean("_mnzero", true);
	    handStyle = Integer.valueOf(sharedPrefs.getString("_hndstl", "0"));
	    handColour = sharedPrefs.getInt("_hdc", Color.WHITE);
	    dialTextColour = sharedPrefs.getInt("_dialtxc", numeralColour);
    }
    
    /**
     * Writes every key the JSON constructor reads, including the three optional ones, so a clock
     * written here is read back with its own cardinal and dial text values instead of the
     * fallbacks. name, isCustom, widgetId, _id and sysId are not written and must be supplied to
     * the constructor again.
     */
    public String toJsonString() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("_dialtx", dialText);
        jo.put("_tex1", textureMask);
        jo.put("_tex2", shadingMask);
        jo.put("_numsz", numeralFontSize);
        jo.put("_cnumsz", numeralFontSizeCardinal);
        jo.put("_bzth", bezelThickness);
        jo.put("_rts", reticuleStyle);
        jo.put("_mnpos", midnightPosition);
        jo.put("_hndstl", handStyle);
        jo.put("_mask1", useTextureMask);
        jo.put("_mask2", useShadingMask);
        jo.put("_mnzero", isMidnightZero);
        jo.put("_t1c", textureColour);
        jo.put("_t2c", shadingColour);
        jo.put("_dc", dialColour);
        jo.put("_bzc", bezelColour);
        jo.put("_numc", numeralColour);
        jo.put("_cnumc", numeralColourCardinal);
        jo.put("_hdc", handColour);
        jo.put("_rtc", reticuleColour);
        jo.put("_dialtxc", dialTextColour);
        jo.put("_hrvis0", numeralVisibility[0]);
        jo.put("_hrvis1", numeralVisibility[1]);
        jo.put("_hrvis2", numeralVisibility[2]);
        jo.put("_hrvis3", numeralVisibility[3]);
        jo.put("_hrvis4", numeralVisibility[4]);
        jo.put("_hrvis5", numeralVisibility[5]);
        jo.put("_hrvis6", numeralVisibility[6]);
        jo.put("_hrvis7", numeralVisibility[7]);
        jo.put("_hrvis8", numeralVisibility[8]);
        jo.put("_hrvis9", numeralVisibility[9]);
        jo.put("_hrvis10", numeralVisibility[10]);
        jo.put("_hrvis11", numeralVisibility[11]);
        jo.put("_hrvis12", numeralVisibility[12]);
        jo.put("_hrvis13", numeralVisibility[13]);
        jo.put("_hrvis14", numeralVisibility[14]);
        jo.put("_hrvis15", numeralVisibility[15]);
        jo.put("_hrvis16", numeralVisibility[16]);
        jo.put("_hrvis17", numeralVisibility[17]);
        jo.put("_hrvis18", numeralVisibility[18]);
        jo.put("_hrvis19", numeralVisibility[19]);
        jo.put("_hrvis20", numeralVisibility[20]);
        jo.put("_hrvis21", numeralVisibility[21]);
        jo.put("_hrvis22", numeralVisibility[22]);
        jo.put("_hrvis23", numeralVisibility[23]);
        return jo.toString();
    }
    
    /**
     * Writes the same keys the preferences constructor reads, with the same types, including the
     * integer settings as strings. _cid is not written, and other keys already in the file are
     * left as they are.
     */
    public void toSharedPreferences(SharedPreferences sp) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("_dialtx", dialText);
        ed.putString("_tex1", Integer.toString(textureMask));
        ed.putString("_tex2", Integer.toString(shadingMask));
        ed.putString("_numsz", Integer.toString(numeralFontSize));
        ed.putString("_cnumsz", Integer.toString(numeralFontSizeCardinal));
        ed.putString("_bzth", Integer.toString(bezelThickness));
        ed.putString("_rts", Integer.toString(reticuleStyle));
        ed.putString("_mnpos", Integer.toString(midnightPosition));
        ed.putString("_hndstl", Integer.toString(handStyle));
        ed.putBoolean("_mask1", useTextureMask);
        ed.putBoolean("_mask2", useShadingMask);
        ed.putBoolean("_mnzero", isMidnightZero);
        ed.putInt("_t1c", textureColour);
        ed.putInt("_t2c", shadingColour);
        ed.putInt("_dc", dialColour);
        ed.putInt("_bzc", bezelColour);
        ed.putInt("_numc", numeralColour);
        ed.putInt("_cnumc", numeralColourCardinal);
        ed.putInt("_hdc", handColour);
        ed.putInt("_rtc", reticuleColour);
        ed.putInt("_dialtxc", dialTextColour);
        ed.putBoolean("_hrvis0", numeralVisibility[0]);
        ed.putBoolean("_hrvis1", numeralVisibility[1]);
        ed.putBoolean("_hrvis2", numeralVisibility[2]);
        ed.putBoolean("_hrvis3", numeralVisibility[3]);
        ed.putBoolean("_hrvis4", numeralVisibility[4]);
        ed.putBoolean("_hrvis5", numeralVisibility[5]);
        ed.putBoolean("_hrvis6", numeralVisibility[6]);
        ed.putBoolean("_hrvis7", numeralVisibility[7]);
        ed.putBoolean("_hrvis8", numeralVisibility[8]);
        ed.putBoolean("_hrvis9", numeralVisibility[9]);
        ed.putBoolean("_hrvis10", numeralVisibility[10]);
        ed.putBoolean("_hrvis11", numeralVisibility[11]);
        ed.putBoolean("_hrvis12", numeralVisibility[12]);
        ed.putBoolean("_hrvis13", numeralVisibility[13]);
        ed.putBoolean("_hrvis14", numeralVisibility[14]);
        ed.putBoolean("_hrvis15", numeralVisibility[15]);
        ed.putBoolean("_hrvis16", numeralVisibility[16]);
        ed.putBoolean("_hrvis17", numeralVisibility[17]);
        ed.putBoolean("_hrvis18", numeralVisibility[18]);
        ed.putBoolean("_hrvis19", numeralVisibility[19]);
        ed.putBoolean("_hrvis20", numeralVisibility[20]);
        ed.putBoolean("_hrvis21", numeralVisibility[21]);
        ed.putBoolean("_hrvis22", numeralVisibility[22]);
        ed.putBoolean("_hrvis23", numeralVisibility[23]);
        // commit writes to storage synchronously on the calling thread before returning, unlike
        // apply.
        ed.commit();
    }
}
