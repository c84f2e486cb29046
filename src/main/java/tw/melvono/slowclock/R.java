package tw.melvono.slowclock;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int bezel_thickness = 2131230722;
        public static final int bezel_thickness_values = 2131230723;
        public static final int hand_images = 2131230733;
        public static final int hand_names = 2131230731;
        public static final int hand_values = 2131230732;
        public static final int midnight_position_values = 2131230721;
        public static final int midnight_positions = 2131230720;
        public static final int numeral_size = 2131230724;
        public static final int numeral_size_values = 2131230725;
        public static final int reticule_style_values = 2131230727;
        public static final int reticule_styles = 2131230726;
        public static final int shading_images = 2131230736;
        public static final int shading_names = 2131230734;
        public static final int shading_values = 2131230735;
        public static final int texture_images = 2131230730;
        public static final int texture_names = 2131230728;
        public static final int texture_values = 2131230729;
    }
    public static final class attr {
        /**
		  Preference that displays a colour and allows the user to pick one.

          <p>
          The <code>showDialogTitle</code> attribute allow to show the title in dialog.
          <p>
          The <code>showPreviewColour</code> attribute allow to show the preview colour for the preference.
         */
        public static final int showDialogTitle = 0x7f010000;
        public static final int showPreviewColour = 0x7f010001;
        /**
		 * The ColourPickerView.
         */
        public static final int alphaVisible = 0x7f010002;
        /**
		 Preference that displays a list of images and allows the user to pick one.

          <p>
          The <code>itemImages</code> attribute is array of the image resources.
         */
        public static final int itemImages = 0x7f010003;
        public static final int tint = 0x7f010004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050003;
        public static final int activity_vertical_margin = 0x7f050004;
        public static final int app_margin = 0x7f050001;
        public static final int settings_list_margin = 0x7f050002;
        public static final int predefined_clock_title_size = 0x7f050005;
        public static final int widget_margin = 0x7f050000;
    }
    public static final class drawable {
        public static final int clock_updating = 0x7f020000;
        public static final int crisscross = 0x7f020001;
        public static final int custom_circle = 0x7f020002;
        public static final int decayed = 0x7f020003;
        public static final int denim = 0x7f020004;
        public static final int grungy = 0x7f020005;
        public static final int hand1 = 0x7f020006;
        public static final int hand1_drop = 0x7f020007;
        public static final int hand2 = 0x7f020008;
        public static final int hand2_drop = 0x7f020009;
        public static final int hand3 = 0x7f02000a;
        public static final int hand3_drop = 0x7f02000b;
        public static final int hand4 = 0x7f02000c;
        public static final int hand4_drop = 0x7f02000d;
        public static final int hand5 = 0x7f02000e;
        public static final int hand5_drop = 0x7f02000f;
        public static final int hand6 = 0x7f020010;
        public static final int hand6_drop = 0x7f020011;
        public static final int hand7 = 0x7f020012;
        public static final int hand7_drop = 0x7f020013;
        public static final int hand8 = 0x7f020014;
        public static final int hand8_drop = 0x7f020015;
        public static final int ic_launcher = 0x7f020016;
        public static final int mars = 0x7f020017;
        public static final int metalradial = 0x7f020018;
        public static final int paper = 0x7f020019;
        public static final int shadow1 = 0x7f02001a;
        public static final int shadow2 = 0x7f02001b;
        public static final int shadow3 = 0x7f02001c;
        public static final int shadow4 = 0x7f02001d;
        public static final int shinymetal = 0x7f02001e;
        public static final int wood = 0x7f02001f;
    }
    public static final class id {
        public static final int action_settings = 0x7f0a0020;
        public static final int bezel_colour = 0x7f0a001c;
        public static final int buttonCancel = 0x7f0a0017;
        public static final int buttonOK = 0x7f0a0001;
        public static final int button_panel = 0x7f0a001f;
        public static final int click_zone1 = 0x7f0a0013;
        public static final int clock_bezel_image = 0x7f0a0010;
        public static final int clock_grid = 0x7f0a0006;
        public static final int clock_image_summary = 0x7f0a0003;
        public static final int colour_picker_view = 0x7f0a0008;
        public static final int content_layout = 0x7f0a001e;
        public static final int dial_colour = 0x7f0a0015;
        public static final int hand_colour = 0x7f0a001a;
        public static final int hand_drop_image = 0x7f0a0011;
        public static final int hand_image = 0x7f0a0012;
        public static final int img_clock_style = 0x7f0a0002;
        public static final int img_custom_clock = 0x7f0a000c;
        public static final int inst1 = 0x7f0a0000;
        public static final int item_image = 0x7f0a000e;
        public static final int item_text = 0x7f0a000d;
        public static final int item_title = 0x7f0a0004;
        public static final int linearLayout1 = 0x7f0a0016;
        public static final int new_colour = 0x7f0a000a;
        public static final int old_colour = 0x7f0a0009;
        public static final int pager = 0x7f0a0005;
        public static final int preference_preview_colour_panel = 0x7f0a000b;
        public static final int reticule_colour = 0x7f0a0019;
        public static final int txtBezelColour = 0x7f0a001d;
        public static final int txtDialTransparency = 0x7f0a0014;
        public static final int txtHandColour = 0x7f0a001b;
        public static final int txtReticuleColour = 0x7f0a0018;
        public static final int user_clock_grid = 0x7f0a0007;
        public static final int widget_frame = 0x7f0a000f;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int clock_style = 0x7f030001;
        public static final int clockitem_summary = 0x7f030002;
        public static final int clockpicker = 0x7f030003;
        public static final int clockpicker_summary = 0x7f030004;
        public static final int clocksaver = 0x7f030005;
        public static final int colourpicker = 0x7f030006;
        public static final int colourpicker_pref_widget = 0x7f030007;
        public static final int custom_clock_item = 0x7f030008;
        public static final int imagelist_item = 0x7f030009;
        public static final int slowclock_appwidget = 0x7f03000a;
        public static final int slowclock_appwidget_initial = 0x7f03000b;
        public static final int slowclock_configure = 0x7f03000c;
        public static final int slowclock_configure2 = 0x7f03000d;
    }
    public static final class menu {
        public static final int main = 0x7f090000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060066;
        public static final int app_name = 0x7f060000;
        public static final int btn_apply = 0x7f060001;
        public static final int btn_apply_clock = 0x7f060004;
        public static final int btn_cancel = 0x7f060002;
        public static final int btn_okay = 0x7f060007;
        public static final int btn_remove_clock = 0x7f060003;
        public static final int btn_update = 0x7f060006;
        public static final int clock_item_title_custom = 0x7f060068;
        public static final int cpdlg_title = 0x7f060008;
        public static final int err_create_custom_clock = 0x7f060062;
        public static final int hello_world = 0x7f060065;
        public static final int launch_info = 0x7f060067;
        public static final int lbl_about = 0x7f060069;
        public static final int lbl_bezel_colour = 0x7f060033;
        public static final int lbl_bezel_thickness = 0x7f060035;
        public static final int lbl_card_numeral_colour = 0x7f06002c;
        public static final int lbl_card_numeral_size = 0x7f06005d;
        public static final int lbl_dial_colour = 0x7f060011;
        public static final int lbl_dial_text = 0x7f060039;
        public static final int lbl_dial_transparency = 0x7f060005;
        public static final int lbl_hand_colour = 0x7f06002f;
        public static final int lbl_hand_style = 0x7f060032;
        public static final int lbl_help1 = 0x7f060071;
        public static final int lbl_help2 = 0x7f060072;
        public static final int lbl_help3 = 0x7f060073;
        public static final int lbl_midnight_as_zero = 0x7f06003e;
        public static final int lbl_midnight_position = 0x7f060041;
        public static final int lbl_numeral_colour = 0x7f060029;
        public static final int lbl_numeral_size = 0x7f06005c;
        public static final int lbl_numerals_displayed = 0x7f060042;
        public static final int lbl_reticule_colour = 0x7f060022;
        public static final int lbl_reticule_style = 0x7f060025;
        public static final int lbl_shading = 0x7f06001b;
        public static final int lbl_shading_map1_colour = 0x7f06001c;
        public static final int lbl_show_hour_0 = 0x7f060044;
        public static final int lbl_show_hour_1 = 0x7f060045;
        public static final int lbl_show_hour_10 = 0x7f06004e;
        public static final int lbl_show_hour_11 = 0x7f06004f;
        public static final int lbl_show_hour_12 = 0x7f060050;
        public static final int lbl_show_hour_13 = 0x7f060051;
        public static final int lbl_show_hour_14 = 0x7f060052;
        public static final int lbl_show_hour_15 = 0x7f060053;
        public static final int lbl_show_hour_16 = 0x7f060054;
        public static final int lbl_show_hour_17 = 0x7f060055;
        public static final int lbl_show_hour_18 = 0x7f060056;
        public static final int lbl_show_hour_19 = 0x7f060057;
        public static final int lbl_show_hour_2 = 0x7f060046;
        public static final int lbl_show_hour_20 = 0x7f060058;
        public static final int lbl_show_hour_21 = 0x7f060059;
        public static final int lbl_show_hour_22 = 0x7f06005a;
        public static final int lbl_show_hour_23 = 0x7f06005b;
        public static final int lbl_show_hour_3 = 0x7f060047;
        public static final int lbl_show_hour_4 = 0x7f060048;
        public static final int lbl_show_hour_5 = 0x7f060049;
        public static final int lbl_show_hour_6 = 0x7f06004a;
        public static final int lbl_show_hour_7 = 0x7f06004b;
        public static final int lbl_show_hour_8 = 0x7f06004c;
        public static final int lbl_show_hour_9 = 0x7f06004d;
        public static final int lbl_texture = 0x7f060014;
        public static final int lbl_texture_map1_colour = 0x7f060015;
        public static final int lbl_use_shading_map1 = 0x7f06001f;
        public static final int lbl_use_texture_map1 = 0x7f060018;
        public static final int msg_custom_clock_saved = 0x7f060063;
        public static final int ppl_ds = 0x7f06006d;
        public static final int ppl_em = 0x7f06006e;
        public static final int ppl_kw = 0x7f06006f;
        public static final int ppl_tm = 0x7f060070;
        public static final int pref_card_summary_numeral_colour = 0x7f06002e;
        public static final int pref_cat_background = 0x7f06000b;
        public static final int pref_cat_bezel = 0x7f060010;
        public static final int pref_cat_hand = 0x7f06000f;
        public static final int pref_cat_predefined_clock = 0x7f06000a;
        public static final int pref_cat_reticule = 0x7f06000e;
        public static final int pref_cat_shading = 0x7f06000d;
        public static final int pref_cat_texture = 0x7f06000c;
        public static final int pref_summary_bezel_colour = 0x7f06003d;
        public static final int pref_summary_bezel_thickness_normal = 0x7f060037;
        public static final int pref_summary_bezel_thickness_thick = 0x7f060038;
        public static final int pref_summary_bezel_thickness_thin = 0x7f060036;
        public static final int pref_summary_dial_colour = 0x7f060013;
        public static final int pref_summary_dial_text_colour = 0x7f06003c;
        public static final int pref_summary_dial_text_none = 0x7f06003a;
        public static final int pref_summary_hand_colour = 0x7f060031;
        public static final int pref_summary_midnight_as_0 = 0x7f06003f;
        public static final int pref_summary_midnight_as_24 = 0x7f060040;
        public static final int pref_summary_numeral_colour = 0x7f06002b;
        public static final int pref_summary_numerals_displayed = 0x7f060043;
        public static final int pref_summary_predef_clock = 0x7f06005f;
        public static final int pref_summary_reticule_colour = 0x7f060024;
        public static final int pref_summary_reticule_style_circ = 0x7f060027;
        public static final int pref_summary_reticule_style_dash = 0x7f060026;
        public static final int pref_summary_reticule_style_tri = 0x7f060028;
        public static final int pref_summary_save_clock = 0x7f060061;
        public static final int pref_summary_shading_map1_colour = 0x7f06001e;
        public static final int pref_summary_texture_map1_colour = 0x7f060017;
        public static final int pref_summary_use_shading_map1_off = 0x7f060021;
        public static final int pref_summary_use_shading_map1_on = 0x7f060020;
        public static final int pref_summary_use_texture_map1_off = 0x7f06001a;
        public static final int pref_summary_use_texture_map1_on = 0x7f060019;
        public static final int title_activity_main = 0x7f060064;
        public static final int ttl_bezel_colour = 0x7f060034;
        public static final int ttl_card_numeral_colour = 0x7f06002d;
        public static final int ttl_clock_style = 0x7f06005e;
        public static final int ttl_copyright = 0x7f06006a;
        public static final int ttl_dial_colour = 0x7f060012;
        public static final int ttl_dial_text_colour = 0x7f06003b;
        public static final int ttl_generating_previews = 0x7f060009;
        public static final int ttl_hand_colour = 0x7f060030;
        public static final int ttl_numeral_colour = 0x7f06002a;
        public static final int ttl_reticule_colour = 0x7f060023;
        public static final int ttl_save_clock = 0x7f060060;
        public static final int ttl_shading_map1_colour = 0x7f06001d;
        public static final int ttl_texture_map1_colour = 0x7f060016;
        public static final int ttl_thanks = 0x7f06006c;
        public static final int txt_copyright = 0x7f06006b;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
    public static final class styleable {
        /**
		 ColourPickerPreference widget attributes
         */
        public static final int[] ColourPickerPreference = {
            0x7f010000, 0x7f010001
        };
        public static final int ColourPickerPreference_showDialogTitle = 0;
        public static final int ColourPickerPreference_showPreviewColour = 1;
        /**
		 The ColourPickerView attributes.
         */
        public static final int[] ColourPickerView = {
            0x7f010002
        };
        public static final int ColourPickerView_alphaVisible = 0;
        /**
		 ImageListPreference attributes.
         */
        public static final int[] ImageListPreference = {
            0x7f010003, 0x7f010004
        };
        public static final int ImageListPreference_itemImages = 0;
        public static final int ImageListPreference_tint = 1;
    }
    public static final class xml {
        public static final int slow_clock_info = 0x7f040000;
        public static final int slowclock_prefs = 0x7f040001;
    }
}
