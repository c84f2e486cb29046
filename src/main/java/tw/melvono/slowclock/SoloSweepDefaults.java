/*
 * Collects the constants the clock code shares: short string keys naming each configurable
 * setting, a default value for most of those settings, name fragments prefixed FILE_, and a debug
 * switch with a log tag. Most keys have a default with the same name minus the KEY_ prefix, such
 * as KEY_HAND_COLOUR and HAND_COLOUR, so a setting and its fallback can be changed together. Every
 * member is static final, so callers read them directly without creating an instance.
 */
package tw.melvono.slowclock;

import android.graphics.Color;

/**
 * Holds the key values used to interact with the system.
 */
public final class SoloSweepDefaults {

    /**
     * Compile-time constant, so code guarded by it is kept in the build while it is true; setting
     * it false lets the compiler drop such blocks.
     */
    public static final boolean DEBUG = true;

    public static final String TAG = "SlowClock";

	/**
	 * Key values are short, underscore-led strings and all of them are distinct; keep any new key
	 * distinct too, since two settings under one name would overwrite each other wherever the keys
	 * are used to store values.
	 */
	public static final String KEY_CLOCK_ID = "_cid";
    public static final String KEY_CLOCK_NAME = "_clkname";
    public static final String KEY_CLOCK_PHOTO = "_clkphot";

	public static final String KEY_STOCK_CLOCK_TYPE = "_pdc";

    public static final String KEY_DIAL_TEXT = "_dialtx";
    public static final String KEY_DIAL_TEXT_COLOUR = "_dialtxc";

	public static final String KEY_NUMERAL_SIZE = "_numsz";
	public static final String KEY_NUMERAL_COLOUR = "_numc";

	public static final String KEY_CARD_NUMERAL_SIZE = "_cnumsz";
	public static final String KEY_CARD_NUMERAL_COLOUR = "_cnumc";

	public static final String KEY_DIAL_COLOUR = "_dc";
	public static final String KEY_HAND_COLOUR = "_hdc";
	public static final String KEY_BEZEL_COLOUR = "_bzc";

	public static final String KEY_RETICULE_STYLE = "_rts";
	public static final String KEY_RETICULE_COLOUR = "_rtc";
	public static final String KEY_BEZEL_THICKNESS = "_bzth";

	/**
	 * The use flags and the masks they enable do not share suffixes: the shading switch is
	 * "_mask2" while its mask choice is "_tex2", and the texture switch is "_mask1" with its
	 * choice "_tex1", so pair keys by constant name rather than by string.
	 */
	public static final String KEY_USE_SHADING_MASK = "_mask2";
	public static final String KEY_USE_TEXTURE_MASK1 = "_mask1";
	public static final String KEY_TEXTURE_MASK1 = "_tex1";
	public static final String KEY_SHADING_MASK = "_tex2";
	public static final String KEY_TEXTURE_COLOUR = "_t1c";
	public static final String KEY_SHADING_COLOUR = "_t2c";

	public static final String KEY_MIDNIGHT_POSITION = "_mnpos";
	public static final String KEY_MIDNIGHT_AS_ZERO = "_mnzero";
	/**
	 * One key per hour of a 24-hour day, numbered 0 to 23; each suffix equals its hour, so
	 * "_hrvis" followed by the hour number gives that hour's key.
	 */
	public static final String KEY_HOUR_VISIBILITY_0 = "_hrvis0";
	public static final String KEY_HOUR_VISIBILITY_1 = "_hrvis1";
	public static final String KEY_HOUR_VISIBILITY_2 = "_hrvis2";
	public static final String KEY_HOUR_VISIBILITY_3 = "_hrvis3";
	public static final String KEY_HOUR_VISIBILITY_4 = "_hrvis4";
	public static final String KEY_HOUR_VISIBILITY_5 = "_hrvis5";
	public static final String KEY_HOUR_VISIBILITY_6 = "_hrvis6";
	public static final String KEY_HOUR_VISIBILITY_7 = "_hrvis7";
	public static final String KEY_HOUR_VISIBILITY_8 = "_hrvis8";
	public static final String KEY_HOUR_VISIBILITY_9 = "_hrvis9";
	public static final String KEY_HOUR_VISIBILITY_10 = "_hrvis10";
	public static final String KEY_HOUR_VISIBILITY_11 = "_hrvis11";
	public static final String KEY_HOUR_VISIBILITY_12 = "_hrvis12";
	public static final String KEY_HOUR_VISIBILITY_13 = "_hrvis13";
	public static final String KEY_HOUR_VISIBILITY_14 = "_hrvis14";
	public static final String KEY_HOUR_VISIBILITY_15 = "_hrvis15";
	public static final String KEY_HOUR_VISIBILITY_16 = "_hrvis16";
	public static final String KEY_HOUR_VISIBILITY_17 = "_hrvis17";
	public static final String KEY_HOUR_VISIBILITY_18 = "_hrvis18";
	public static final String KEY_HOUR_VISIBILITY_19 = "_hrvis19";
	public static final String KEY_HOUR_VISIBILITY_20 = "_hrvis20";
	public static final String KEY_HOUR_VISIBILITY_21 = "_hrvis21";
	public static final String KEY_HOUR_VISIBILITY_22 = "_hrvis22";
	public static final String KEY_HOUR_VISIBILITY_23 = "_hrvis23";

    public static final String KEY_WIDGET_HEIGHT = "_pxh";
    public static final String KEY_WIDGET_WIDTH = "_pxw";

    public static final String KEY_HAND_STYLE = "_hndstl";

	public static final String PREFS_PREFIX = "_pref_";


	public static final String DIAL_TEXT ="";

	/**
	 * Several defaults are numeric choices held as strings rather than ints, so code reading them
	 * has to parse the text before using it as a number.
	 */
	public static final String HAND_STYLE = "0";
	public static final int HAND_COLOUR = Color.WHITE;

	public static final String NUMERAL_SIZE = "3";
	public static final int NUMERAL_COLOUR = Color.WHITE;

	public static final String CARD_NUMERAL_SIZE = "3";
	public static final int CARD_NUMERAL_COLOUR = Color.WHITE;

	public static final int DIAL_TEXT_COLOUR = Color.WHITE;
	/**
	 * Colours are packed ARGB ints; this one has alpha 0xff, fully opaque, and red, green and blue
	 * each 0xa0, which is 160 of 255, a mid grey.
	 */
	public static final int DIAL_COLOUR = 0xffa0a0a0;
	public static final int BEZEL_COLOUR = Color.WHITE;

	public static final String RETICULE_STYLE = "0";
	public static final int RETICULE_COLOUR = Color.WHITE;
	public static final String BEZEL_THICKNESS = "1";

	/**
	 * By default the shading option is enabled and the texture option is not.
	 */
	public static final boolean USE_SHADING_MASK = true;
	public static final boolean USE_TEXTURE_MASK1 = false;
	public static final String TEXTURE_MASK1 = "4";
	public static final String SHADING_MASK = "1";
	public static final int TEXTURE_COLOUR = Color.WHITE;
	public static final int SHADING_COLOUR = Color.BLACK;

	public static final String FILE_TEXTURE1 = "_texture1";
	public static final String FILE_TEXTURE2 = "_texture2";
	public static final String FILE_HAND = "_hand";
	public static final String FILE_HAND_SHADOW = "_handshadow";
	public static final String FILE_BACK = "_back";
	public static final String FILE_CLOCK = "_clock";
	public static final String FILE_BEZEL = "_bezel";
	public static final String FILE_GLASS = "_glass";
	public static final String FILE_RETICULE = "_reticule";

	public static final String SETTINGS_KEY = "FullDayClock";


    public static final boolean MIDNIGHT_AS_ZERO = true;
    public static final String MIDNIGHT_POSITION = "0";
    /**
     * Even hours default to visible and odd hours to hidden, so 12 of the 24 hours show: 0, 2, 4
     * and so on up to 22. Each index here lines up with the key of the same number above.
     */
    public static final boolean HOUR_VISIBILITY_0 = true;
    public static final boolean HOUR_VISIBILITY_1 = false;
    public static final boolean HOUR_VISIBILITY_2 = true;
    public static final boolean HOUR_VISIBILITY_3 = false;
    public static final boolean HOUR_VISIBILITY_4 = true;
    public static final boolean HOUR_VISIBILITY_5 = false;
    public static final boolean HOUR_VISIBILITY_6 = true;
    public static final boolean HOUR_VISIBILITY_7 = false;
    public static final boolean HOUR_VISIBILITY_8 = true;
    public static final boolean HOUR_VISIBILITY_9 = false;
    public static final boolean HOUR_VISIBILITY_10 = true;
    public static final boolean HOUR_VISIBILITY_11 = false;
    public static final boolean HOUR_VISIBILITY_12 = true;
    public static final boolean HOUR_VISIBILITY_13 = false;
    public static final boolean HOUR_VISIBILITY_14 = true;
    public static final boolean HOUR_VISIBILITY_15 = false;
    public static final boolean HOUR_VISIBILITY_16 = true;
    public static final boolean HOUR_VISIBILITY_17 = false;
    public static final boolean HOUR_VISIBILITY_18 = true;
    public static final boolean HOUR_VISIBILITY_19 = false;
    public static final boolean HOUR_VISIBILITY_20 = true;
    public static final boolean HOUR_VISIBILITY_21 = false;
    public static final boolean HOUR_VISIBILITY_22 = true;
    public static final boolean HOUR_VISIBILITY_23 = false;
}
