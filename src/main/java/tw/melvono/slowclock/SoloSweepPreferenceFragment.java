/*
 * Shows and edits the clock settings of one home-screen widget, each widget having its own private
 * preferences file named from its widget id. onCreate binds that file, fills every list, text and
 * checkbox summary from the stored values, and wires two actions: exporting the current settings
 * as JSON and saving them as a custom clock. onResume and onPause register and unregister the
 * change listener, so onSharedPreferenceChanged keeps summaries and enabled states in step only
 * while the screen is showing. The clock-style listener built in onCreate pushes a chosen
 * PersistedClock back into the same preferences.
 */
package tw.melvono.slowclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;

import tw.melvono.slowclock.clockpicker.ClockPickerPreference;
import tw.melvono.slowclock.clocksaver.CustomClockManager;
import tw.melvono.slowclock.colourpicker.ColourPickerPreference;
import tw.melvono.slowclock.db.SlowClockDbHelper;
import tw.melvono.slowclock.pref.ImageListPreference;

/**
 * Needs a host activity that implements ChildComponentManager, and a db helper and clock face
 * given through the setters before the save action is clicked.
 */
public class SoloSweepPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final boolean IS_DEV = false;

    private CustomClockManager clockWriter;
    private SlowClockDbHelper dbHelper;
    private ClockFace face;
    private ClockPickerPreference.OnClockStyleListener onClockStyleListener;
    /**
     * Kept in the arguments too, so that the fragment the system recreates with the no-argument
     * constructor gets it back in onCreate.
     */
    private int mAppWidgetId = -1;

    /**
     * Required empty public constructor
     */
    public SoloSweepPreferenceFragment() {
    }

    /**
     * Stores the id in the field and the arguments, so both paths reach the same file name in
     * onCreate.
     */
    public SoloSweepPreferenceFragment(int appWidgetid) {
        mAppWidgetId = appWidgetid;
        final Bundle args = new Bundle();
        args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetid);
        setArguments(args);
    }

    /**
     * Used only by the save-as-custom-clock click handler, which passes it to a new
     * CustomClockManager on each click.
     */
    public void setDbHelper(SlowClockDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Passed with the db helper to CustomClockManager when a custom clock is saved.
     */
    public void setClockFace(ClockFace face) {
        this.face = face;
    }

    /**
     * Valid only after onCreate, which is where the listener is assigned; the log call reads the
     * field before it is returned.
     */
    public ClockPickerPreference.OnClockStyleListener getOnClockStyleListener() {
        Log.i("SlowClock", "getOnClockStyleListener:" + this.onClockStyleListener.toString());
        return this.onClockStyleListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails with ClassCastException when the host activity does not implement
        // ChildComponentManager; the activity learns of this fragment here, before onCreate runs.
        ChildComponentManager ccm = (ChildComponentManager) activity;
        ccm.onChildAttached(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only while resumed means changes made while paused do not update summaries
        // here, but onCreate rebuilds them from the stored values.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same listener registered in onResume, so the shared preferences do not
        // keep calling a paused fragment.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("SlowClock", "SlowClockPreferenceFragment-Creating preferences.");

        // Mode and name must be set before addPreferencesFromResource, otherwise the preferences
        // inflated from XML would read and write a different file.
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        // Arguments win over the field, so a fragment rebuilt with the empty constructor still
        // gets its widget id; with no arguments the field stays -1.
        if (getArguments() != null) {
            mAppWidgetId = getArguments().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        }
        // For widget id 42 the file is PREFS_PREFIX followed by "42"; without an id it ends in
        // "-1".
        getPreferenceManager().setSharedPreferencesName(SoloSweepDefaults.PREFS_PREFIX + mAppWidgetId);
        // Every findPreference call below casts to a fixed type, so each key must exist in
        // slowclock_prefs with that type or onCreate throws.
        addPreferencesFromResource(R.xml.slowclock_prefs);
        // Final so the anonymous click handlers and the clock-style listener can capture it.
        final SharedPreferences sharedPreferences =
                getPreferenceManager().getSharedPreferences();

        final ColourPickerPreference dialColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_dc");

        final ColourPickerPreference handColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_hdc");

        final ColourPickerPreference bezelColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_bzc");

        final ColourPickerPreference numeralColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_numc");

        final ColourPickerPreference numeralCardColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_cnumc");
        // The cardinal numeral colour starts from whatever colour the numeral preference holds at
        // this moment.
        numeralCardColourPreference.setDefaultValue(numeralColourPreference.getColour());

        final ColourPickerPreference reticuleColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_rtc");

        // The twenty-four hour checkboxes are held only so the clock-style listener can set them
        // from numeralVisibility.
        final CheckBoxPreference hourVisPreference0 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis0");

        final CheckBoxPreference hourVisPreference1 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis1");

        final CheckBoxPreference hourVisPreference2 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis2");

        final CheckBoxPreference hourVisPreference3 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis3");

        final CheckBoxPreference hourVisPreference4 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis4");

        final CheckBoxPreference hourVisPreference5 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis5");

        final CheckBoxPreference hourVisPreference6 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis6");

        final CheckBoxPreference hourVisPreference7 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis7");

        final CheckBoxPreference hourVisPreference8 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis8");

        final CheckBoxPreference hourVisPreference9 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis9");

        final CheckBoxPreference hourVisPreference10 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis10");

        final CheckBoxPreference hourVisPreference11 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis11");

        final CheckBoxPreference hourVisPreference12 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis12");

        final CheckBoxPreference hourVisPreference13 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis13");

        final CheckBoxPreference hourVisPreference14 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis14");

        final CheckBoxPreference hourVisPreference15 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis15");

        final CheckBoxPreference hourVisPreference16 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis16");

        final CheckBoxPreference hourVisPreference17 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis17");

        final CheckBoxPreference hourVisPreference18 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis18");

        final CheckBoxPreference hourVisPreference19 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis19");

        final CheckBoxPreference hourVisPreference20 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis20");

        final CheckBoxPreference hourVisPreference21 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis21");

        final CheckBoxPreference hourVisPreference22 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis22");

        final CheckBoxPreference hourVisPreference23 =
                (CheckBoxPreference) getPreferenceManager().findPreference("_hrvis23");

        final EditTextPreference dialTextPreference =
                (EditTextPreference) getPreferenceManager()
                        .findPreference("_dialtx");

        final CheckBoxPreference useTextureMask1Preference =
                (CheckBoxPreference) getPreferenceManager()
                        .findPreference("_mask1");

        final ImageListPreference textureListPreference =
                (ImageListPreference) getPreferenceManager()
                        .findPreference("_tex1");

        final ColourPickerPreference textureMask1ColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_t1c");

        final CheckBoxPreference useShadingMask1Preference = (CheckBoxPreference) getPreferenceManager()
                .findPreference("_mask2");

        final ImageListPreference shadingListPreference =
                (ImageListPreference) getPreferenceManager()
                        .findPreference("_tex2");

        final ColourPickerPreference shadingMask1ColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_t2c");

        final ImageListPreference handListPreference =
                (ImageListPreference) getPreferenceManager()
                        .findPreference("_hndstl");

        final ListPreference reticuleStylePreference =
                (ListPreference) getPreferenceManager()
                        .findPreference("_rts");

        final ListPreference bezelThicknessPreference =
                (ListPreference) getPreferenceManager()
                        .findPreference("_bzth");

        final ListPreference numeralSizePreference =
                (ListPreference) getPreferenceManager()
                        .findPreference("_numsz");

        final ListPreference numeralCardSizePreference =
                (ListPreference) getPreferenceManager()
                        .findPreference("_cnumsz");

        final CheckBoxPreference midnightAsZeroPreference =
                (CheckBoxPreference) getPreferenceManager()
                        .findPreference("_mnzero");

        final ListPreference midnightPositionPreference =
                (ListPreference) getPreferenceManager()
                        .findPreference("_mnpos");

        final ColourPickerPreference dialTextColourPreference =
                (ColourPickerPreference) getPreferenceManager()
                        .findPreference("_dialtxc");

        // An absent key shows the app name; a blank or whitespace-only value such as "   " shows
        // the no-text summary instead.
        String dialTextSummary = sharedPreferences.getString("_dialtx", getResources().getString(R.string.app_name));
        if (dialTextSummary.trim().length() == 0) {
            dialTextSummary = getResources().getString(R.string.pref_summary_dial_text_none);
        }
        dialTextPreference.setSummary(dialTextSummary);

        // The texture switch defaults to off here and in onSharedPreferenceChanged; the two must
        // use the same default or the summary would change on the first edit.
        useTextureMask1Preference.setSummary(sharedPreferences.getBoolean("_mask1", false) ? R.string.pref_summary_use_texture_map1_on : R.string.pref_summary_use_texture_map1_off);
        textureMask1ColourPreference.setEnabled(sharedPreferences.getBoolean("_mask1", false));

        // The shading switch defaults to on, so with no stored value the shading list and colour
        // start enabled.
        useShadingMask1Preference.setSummary(sharedPreferences.getBoolean("_mask2", true) ? R.string.pref_summary_use_shading_map1_on : R.string.pref_summary_use_shading_map1_off);
        shadingListPreference.setEnabled(sharedPreferences.getBoolean("_mask2", true));

        int defaultShadingIdx = 1;
        // If the key is absent the lookup value is "1"; if the stored value is not among the
        // list's entry values, index 0 is used.
        int currentShadingIdx = this.findPropertyIndex(shadingListPreference, sharedPreferences.getString("_tex2", Integer.toString(defaultShadingIdx)), 0);
        // The index comes from the list's entry values but is used in a separate names array, so
        // shading_names needs at least as many items.
        shadingListPreference.setSummary(getResources().getStringArray(R.array.shading_names)[currentShadingIdx]);
        shadingMask1ColourPreference.setEnabled(sharedPreferences.getBoolean("_mask2", true));

        int defaultHandIdx = 0;
        int currentHandIdx = this.findPropertyIndex(handListPreference, sharedPreferences.getString("_hndstl", Integer.toString(defaultHandIdx)), 0);
        handListPreference.setSummary(getResources().getStringArray(R.array.hand_names)[currentHandIdx]);

        int defaultReticuleStyleIdx = 0;
        int currentReticuleStyleIdx = this.findPropertyIndex(reticuleStylePreference, sharedPreferences.getString("_rts", Integer.toString(defaultReticuleStyleIdx)), 0);
        reticuleStylePreference.setSummary(getResources().getStringArray(R.array.reticule_styles)[currentReticuleStyleIdx]);

        int defaultBezelThicknessIdx = 1;
        int currentBezelThicknessIdx = this.findPropertyIndex(bezelThicknessPreference, sharedPreferences.getString("_bzth", Integer.toString(defaultBezelThicknessIdx)), 0);
        bezelThicknessPreference.setSummary(getResources().getStringArray(R.array.bezel_thickness)[currentBezelThicknessIdx]);

        int defaultNumeralSizeIdx = 3;
        // Both the lookup default and the fallback index are 3 here, so a value not in the list
        // shows the fourth size name.
        int currentNumeralSizeIdx = this.findPropertyIndex(numeralSizePreference, sharedPreferences.getString("_numsz", Integer.toString(defaultNumeralSizeIdx)), 3);
        numeralSizePreference.setSummary(getResources().getStringArray(R.array.numeral_size)[currentNumeralSizeIdx]);

        // The cardinal size defaults to the main numeral size as it stands now.
        numeralCardSizePreference.setDefaultValue(numeralSizePreference.getValue());
        // When the cardinal size is not stored, the main numeral size value is looked up instead,
        // with fallback index 3.
        int currentNumeralCardSizeIdx = this.findPropertyIndex(numeralSizePreference, sharedPreferences.getString("_cnumsz", numeralSizePreference.getValue()), 3);
        numeralCardSizePreference.setSummary(getResources().getStringArray(R.array.numeral_size)[currentNumeralCardSizeIdx]);

        // Checked, the default, shows the midnight-as-0 summary; unchecked shows midnight-as-24.
        midnightAsZeroPreference.setSummary(sharedPreferences.getBoolean("_mnzero", true) ? R.string.pref_summary_midnight_as_0 : R.string.pref_summary_midnight_as_24);

        int defaultMidnightPositionIdx = 0;
        int currentMidnightPositionIdx = this.findPropertyIndex(midnightPositionPreference, sharedPreferences.getString("_mnpos", Integer.toString(defaultMidnightPositionIdx)), 0);
        midnightPositionPreference.setSummary(getResources().getStringArray(R.array.midnight_positions)[currentMidnightPositionIdx]);

        // Dial text colour defaults to the numeral colour as read here.
        dialTextColourPreference.setDefaultValue(numeralColourPreference.getColour());

        // The texture list shares the mask1 switch with its colour, and both default to disabled.
        textureListPreference.setEnabled(sharedPreferences.getBoolean("_mask1", false));

        int defaultTextureIdx = 4;
        // Lookup default is "4" but the fallback index is 0, so an unknown stored value shows the
        // first texture name.
        int currentTextureIdx = this.findPropertyIndex(textureListPreference, sharedPreferences.getString("_tex1", Integer.toString(defaultTextureIdx)), 0);
        textureListPreference.setSummary(getResources().getStringArray(R.array.texture_names)[currentTextureIdx]);

        // Export writes the current settings of this widget as JSON.
        Preference exp = getPreferenceManager().findPreference("_exppref");
        exp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Built from the shared preferences at click time, so the export reflects edits
                // made since onCreate.
                PersistedClock cc = new PersistedClock("", true, mAppWidgetId, sharedPreferences);

                try {
                    // Writes to the public Downloads folder under a fixed name, replacing any
                    // earlier export there.
                    File exportToLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clock_export.json");

                    if (exportToLocation != null) {
                        // Any failure while opening or writing falls to the catch below, which
                        // reports the message in a toast and the log.
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportToLocation)));

                        writer.write(cc.toJsonString());
                        writer.flush();
                        writer.close();

                        Toast.makeText(getActivity(), "File exported", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Export failed - " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("SlowClock", "Export failed", ex);
                }

                // Returning false leaves the click unconsumed, so the preference's own click
                // handling still runs.
                return false;
            }
        });

        // Saving a custom clock stores the current settings through CustomClockManager, then
        // records its id.
        Preference csp = getPreferenceManager().findPreference("_udc");

        csp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                PersistedClock cc = new PersistedClock("", true, mAppWidgetId, sharedPreferences);

                // A new manager per click, built from the db helper and face set through the
                // setters when this click runs.
                CustomClockManager clockManager = new CustomClockManager(dbHelper, face);

                try {
                    // A false result shows the error toast and leaves _cid unchanged.
                    if (!clockManager.addPersistedClock(getActivity(), cc)) {
                        Toast.makeText(getActivity(), R.string.err_create_custom_clock, Toast.LENGTH_LONG).show();
                    } else {

                        SharedPreferences.Editor ed = sharedPreferences.edit();
                        // _cid holds the saved clock's id only when it has one and is custom;
                        // otherwise 0 is stored.
                        if (cc._id != null && cc.isCustom) {
                            ed.putLong("_cid", cc._id);
                        } else {
                            ed.putLong("_cid", 0);
                        }

                        // apply() writes in the background and still notifies registered
                        // listeners.
                        ed.apply();

                        Toast.makeText(getActivity(), R.string.msg_custom_clock_saved, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("SlowClock", "Unable to save custom clock", e);
                    Toast.makeText(getActivity(), R.string.err_create_custom_clock, Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        // Captures the final preference references from onCreate, so it only works on this
        // fragment's inflated screen.
        onClockStyleListener = new ClockPickerPreference.OnClockStyleListener() {
            @Override
            public void onApplyClockStyle(PersistedClock cp) throws JSONException {
                // _cid is written first, as in the save action, with 0 for a clock that has no id
                // or is not custom.
                SharedPreferences.Editor ed = sharedPreferences.edit();
                if (cp._id != null && cp.isCustom) {
                    ed.putLong("_cid", cp._id);
                } else {
                    ed.putLong("_cid", 0);
                }

                ed.apply();

                // Each setter below changes its preference, so while resumed the change listener
                // refreshes the summaries and enabled states that depend on them.
                dialColourPreference.setColour(cp.dialColour);
                textureMask1ColourPreference.setColour(cp.textureColour);
                shadingMask1ColourPreference.setColour(cp.shadingColour);

                handColourPreference.setColour(cp.handColour);
                bezelColourPreference.setColour(cp.bezelColour);
                numeralColourPreference.setColour(cp.numeralColour);
                numeralCardColourPreference.setColour(cp.numeralColourCardinal);
                reticuleColourPreference.setColour(cp.reticuleColour);

                dialTextPreference.setText(cp.dialText);
                dialTextColourPreference.setColour(cp.dialTextColour);
                // List values are stored as strings, so the integer fields are converted before
                // setValue; a number not among the entry values falls back to the default summary
                // index.
                textureListPreference.setValue(Integer.toString(cp.textureMask));
                shadingListPreference.setValue(Integer.toString(cp.shadingMask));

                handListPreference.setValue(Integer.toString(cp.handStyle));
                reticuleStylePreference.setValue(Integer.toString(cp.reticuleStyle));
                bezelThicknessPreference.setValue(Integer.toString(cp.bezelThickness));
                numeralSizePreference.setValue(Integer.toString(cp.numeralFontSize));
                numeralCardSizePreference.setValue(Integer.toString(cp.numeralFontSizeCardinal));
                midnightPositionPreference.setValue(Integer.toString(cp.midnightPosition));

                midnightAsZeroPreference.setChecked(cp.isMidnightZero);
                // Setting the two mask switches also enables or disables the texture and shading
                // lists and colours through onSharedPreferenceChanged.
                useTextureMask1Preference.setChecked(cp.useTextureMask);
                useShadingMask1Preference.setChecked(cp.useShadingMask);

                // numeralVisibility must hold at least 24 entries, one per hour checkbox 0 to 23,
                // or this throws.
                hourVisPreference0.setChecked(cp.numeralVisibility[0]);
                hourVisPreference1.setChecked(cp.numeralVisibility[1]);
                hourVisPreference2.setChecked(cp.numeralVisibility[2]);
                hourVisPreference3.setChecked(cp.numeralVisibility[3]);
                hourVisPreference4.setChecked(cp.numeralVisibility[4]);
                hourVisPreference5.setChecked(cp.numeralVisibility[5]);
                hourVisPreference6.setChecked(cp.numeralVisibility[6]);
                hourVisPreference7.setChecked(cp.numeralVisibility[7]);
                hourVisPreference8.setChecked(cp.numeralVisibility[8]);
                hourVisPreference9.setChecked(cp.numeralVisibility[9]);
                hourVisPreference10.setChecked(cp.numeralVisibility[10]);
                hourVisPreference11.setChecked(cp.numeralVisibility[11]);
                hourVisPreference12.setChecked(cp.numeralVisibility[12]);
                hourVisPreference13.setChecked(cp.numeralVisibility[13]);
                hourVisPreference14.setChecked(cp.numeralVisibility[14]);
                hourVisPreference15.setChecked(cp.numeralVisibility[15]);
                hourVisPreference16.setChecked(cp.numeralVisibility[16]);
                hourVisPreference17.setChecked(cp.numeralVisibility[17]);
                hourVisPreference18.setChecked(cp.numeralVisibility[18]);
                hourVisPreference19.setChecked(cp.numeralVisibility[19]);
                hourVisPreference20.setChecked(cp.numeralVisibility[20]);
                hourVisPreference21.setChecked(cp.numeralVisibility[21]);
                hourVisPreference22.setChecked(cp.numeralVisibility[22]);
                hourVisPreference23.setChecked(cp.numeralVisibility[23]);
            }
        };
    }

    /**
     * Each branch repeats onCreate's summary and enable logic for one key, so a change made from
     * the UI or by the clock-style listener shows the same text as a fresh screen. Keys not listed
     * here, such as colours and the hour checkboxes, get no summary update.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("_mnzero")) {
            // Same default of true as onCreate, so an absent value shows the midnight-as-0
            // summary.
            Preference midnightAsZeroPref = findPreference(key);
            midnightAsZeroPref.setSummary(sharedPreferences.getBoolean(key, true) ? R.string.pref_summary_midnight_as_0 : R.string.pref_summary_midnight_as_24);
        } else if (key.equals("_mnpos")) {
            ListPreference midnightPosition = (ListPreference) findPreference(key);
            int defaultMidnightIdx = 0;
            int currentMidnightIdx = this.findPropertyIndex(midnightPosition, sharedPreferences.getString("_mnpos", Integer.toString(defaultMidnightIdx)), 0);
            midnightPosition.setSummary(getResources().getStringArray(R.array.midnight_positions)[currentMidnightIdx]);
        } else if (key.equals("_rts")) {

            ListPreference reticuleStyle = (ListPreference) findPreference(key);
            // Uses "0" directly as the lookup default, the same value onCreate builds from its
            // default index.
            int currentReticulePosition = this.findPropertyIndex(reticuleStyle, sharedPreferences.getString("_rts", "0"), 0);
            reticuleStyle.setSummary(getResources().getStringArray(R.array.reticule_styles)[currentReticulePosition]);
        } else if (key.equals("_mask1")) {

            Preference useTexture1Pref = findPreference(key);
            boolean useTexture = sharedPreferences.getBoolean("_mask1", false);
            useTexture1Pref.setSummary(useTexture ? R.string.pref_summary_use_texture_map1_on : R.string.pref_summary_use_texture_map1_off);

            // Turning the texture switch on or off enables or disables both its colour and its
            // list together.
            Preference texture1Colour = findPreference("_t1c");
            Preference texture1 = findPreference("_tex1");
            texture1Colour.setEnabled(useTexture);
            texture1.setEnabled(useTexture);
        } else if (key.equals("_tex1")) {
            ListPreference texturePref = (ListPreference) findPreference(key);
            int defaultTextureIdx = 4;
            int currentTextureIdx = this.findPropertyIndex(texturePref, sharedPreferences.getString("_tex1", Integer.toString(defaultTextureIdx)), 0);
            texturePref.setSummary(getResources().getStringArray(R.array.texture_names)[currentTextureIdx]);
        } else if (key.equals("_mask2")) {

            Preference useTexture2Pref = findPreference(key);
            boolean useShading = sharedPreferences.getBoolean("_mask2", true);
            useTexture2Pref.setSummary(useShading ? R.string.pref_summary_use_shading_map1_on : R.string.pref_summary_use_shading_map1_off);

            // The shading switch drives its colour and its list the same way, with a default of
            // true.
            Preference shading1Colour = findPreference("_t2c");
            Preference shading1 = findPreference("_tex2");
            shading1Colour.setEnabled(useShading);
            shading1.setEnabled(useShading);
        } else if (key.equals("_tex2")) {
            ListPreference shadingPref = (ListPreference) findPreference(key);
            int defaultShadingIdx = 1;
            int currentShadingIdx = this.findPropertyIndex(shadingPref, sharedPreferences.getString("_tex2", Integer.toString(defaultShadingIdx)), 0);
            shadingPref.setSummary(getResources().getStringArray(R.array.shading_names)[currentShadingIdx]);
        } else if (key.equals("_numsz")) {
            ListPreference numeralSize = (ListPreference) findPreference(key);
            int defaultNumSizeIdx = 3;
            int currentNumSizeIdx = this.findPropertyIndex(numeralSize, sharedPreferences.getString("_numsz", Integer.toString(defaultNumSizeIdx)), 3);
            numeralSize.setSummary(getResources().getStringArray(R.array.numeral_size)[currentNumSizeIdx]);
        } else if (key.equals("_cnumsz")) {
            ListPreference numeralCardSize = (ListPreference) findPreference(key);
            ListPreference numeralSize = (ListPreference) findPreference("_numsz");
            // An absent cardinal size looks up the main numeral size value, so the summary follows
            // it until a cardinal size is stored.
            int currentNumSizeIdx = this.findPropertyIndex(numeralCardSize,
                    sharedPreferences.getString("_cnumsz", numeralSize.getValue()), 3);
            numeralCardSize.setSummary(getResources().getStringArray(R.array.numeral_size)[currentNumSizeIdx]);
        } else if (key.equals("_bzth")) {
            ListPreference bezelThickness = (ListPreference) findPreference(key);
            int defaultBezelThicknessIdx = 1;
            // The fallback index here is 2, while onCreate uses 0 for the same key, so an unknown
            // value shows a different name depending on the path.
            int currentBezelThicknessIdx = this.findPropertyIndex(bezelThickness, sharedPreferences.getString("_bzth", Integer.toString(defaultBezelThicknessIdx)), 2);
            bezelThickness.setSummary(getResources().getStringArray(R.array.bezel_thickness)[currentBezelThicknessIdx]);
        } else if (key.equals("_dialtx")) {
            EditTextPreference dialText = (EditTextPreference) findPreference(key);
            // Whitespace-only text shows the no-text summary, as in onCreate.
            String summaryVal = sharedPreferences.getString("_dialtx", getResources().getString(R.string.app_name));
            if (summaryVal.trim().length() == 0) {
                summaryVal = getResources().getString(R.string.pref_summary_dial_text_none);
            }
            dialText.setSummary(summaryVal);
        } else if (key.equals("_hndstl")) {
            ListPreference handPref = (ListPreference) findPreference(key);
            int defaultHandIdx = 0;
            // An unknown hand style value shows the first hand name.
            int currentHandIdx = this.findPropertyIndex(handPref, sharedPreferences.getString("_hndstl", Integer.toString(defaultHandIdx)), 0);
            handPref.setSummary(getResources().getStringArray(R.array.hand_names)[currentHandIdx]);
        }
    }

    /**
     * @param pref The pref to find the index for
     * @param currentVal The value of the pref
     * @param defaultVal The default value to return
     * @return The index of the current value or, if not found/valid, the default index
     */
    private int findPropertyIndex(ListPreference pref, String currentVal, int defaultVal) {
        // findIndexOfValue returns -1 when no entry value equals currentVal; for example, a stored
        // "9" in a list whose values are "0" to "5" gives -1, and the caller's fallback is
        // returned instead.
        int currentIdx = pref.findIndexOfValue(currentVal);
        // The fallback must be a valid index into the caller's names array, because the result is
        // used as an array index without further checks.
        if (currentIdx < 0) {
            currentIdx = defaultVal;
        }
        return currentIdx;
    }
}
