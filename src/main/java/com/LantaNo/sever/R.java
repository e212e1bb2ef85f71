package com.LantaNo.sever;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int button_text_gray=0x7f020000;
        public static final int checkbox_blue=0x7f020001;
        public static final int checkbox_off=0x7f020002;
        public static final int checkbox_on=0x7f020003;
        public static final int default_seekbar=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon_settings=0x7f020006;
        public static final int listitem_bg_blue=0x7f020007;
        public static final int push_icon=0x7f020008;
        public static final int seek=0x7f020009;
        public static final int seek_bkg=0x7f02000a;
        public static final int seekbar_thumb_rollbox=0x7f02000b;
        public static final int title_bg=0x7f02000c;
    }
    public static final class id {
        public static final int btnAction=0x7f090007;
        public static final int imageView=0x7f090001;
        public static final int imageView1=0x7f090003;
        public static final int imgb=0x7f090006;
        public static final int menus_list=0x7f090009;
        public static final int next_button=0x7f090016;
        public static final int popupmenu_item_name=0x7f090008;
        public static final int pre_button=0x7f090014;
        public static final int preview_img=0x7f090012;
        public static final int preview_layout=0x7f090011;
        public static final int setting_scrolling_checkbox=0x7f09000b;
        public static final int setting_scrolling_root=0x7f09000a;
        public static final int setting_speed_root=0x7f09000e;
        public static final int setting_speed_seekbar=0x7f090010;
        public static final int setting_speed_value=0x7f09000f;
        public static final int setting_stretch_checkbox=0x7f09000d;
        public static final int setting_stretch_root=0x7f09000c;
        public static final int settings_button=0x7f090015;
        public static final int textView=0x7f090000;
        public static final int textView1=0x7f090005;
        public static final int title=0x7f090004;
        public static final int tlayout=0x7f090002;
        public static final int tools_layout=0x7f090013;
    }
    public static final class layout {
        public static final int airpush_notify=0x7f030000;
        public static final int popupmenu_item=0x7f030001;
        public static final int popupmenu_layout=0x7f030002;
        public static final int settings_layout=0x7f030003;
        public static final int views_layout=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int content_share=0x7f060002;
        public static final int save_to_sd_error=0x7f060004;
        public static final int save_to_sd_sucess=0x7f060003;
        public static final int text_scrolling=0x7f060006;
        public static final int text_scrolling_content=0x7f060007;
        public static final int text_settings=0x7f060005;
        public static final int text_speed=0x7f06000a;
        public static final int text_speed_content=0x7f06000b;
        public static final int text_stretch=0x7f060008;
        public static final int text_stretch_content=0x7f060009;
        public static final int toast_choose=0x7f06000c;
        public static final int wallpaper_description=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int Widget_SeekBar_Readstyle=0x7f080002;
    }
    public static final class xml {
        public static final int galaxy_wallpaper=0x7f040000;
    }
    public static final class array {
        public static final int menu_names = 0x7f070000;
    }
}
