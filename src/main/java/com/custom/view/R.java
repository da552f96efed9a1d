package com.custom.view;

@SuppressWarnings("all") public final class R {
    public static final class array {
        public static final int drivertype=0x7f0c0001;
    }
    public static final class color {
        public static final int bg_color=0x7f0d000c;
        public static final int bggray=0x7f0d0013;
        public static final int black=0x7f0d0014;
        public static final int bluename=0x7f0d0015;
        public static final int chat_gray_bg=0x7f0d0024;
        public static final int checktext=0x7f0d0025;
        public static final int contents_text=0x7f0d0067;
        public static final int darkgray=0x7f0d0068;
        public static final int darkyellow=0x7f0d0069;
        public static final int encode_view=0x7f0d0078;
        public static final int gezinum=0x7f0d0080;
        public static final int gray=0x7f0d0085;
        public static final int gray1=0x7f0d0086;
        public static final int grgray=0x7f0d0088;
        public static final int header=0x7f0d0089;
        public static final int help_button_view=0x7f0d008a;
        public static final int help_view=0x7f0d008b;
        public static final int itemyellow=0x7f0d0090;
        public static final int me_title=0x7f0d009b;
        public static final int menu_word_white=0x7f0d009c;
        public static final int possible_result_points=0x7f0d009f;
        public static final int postsbottom=0x7f0d00a0;
        public static final int red=0x7f0d00a9;
        public static final int restaurant_name=0x7f0d00aa;
        public static final int result_image_border=0x7f0d00ab;
        public static final int result_minor_text=0x7f0d00ac;
        public static final int result_points=0x7f0d00ad;
        public static final int result_text=0x7f0d00ae;
        public static final int result_view=0x7f0d00af;
        public static final int sbc_header_text=0x7f0d00b2;
        public static final int sbc_header_view=0x7f0d00b3;
        public static final int sbc_layout_view=0x7f0d00b4;
        public static final int sbc_list_item=0x7f0d00b5;
        public static final int sbc_page_number_text=0x7f0d00b6;
        public static final int sbc_snippet_text=0x7f0d00b7;
        public static final int searchblack=0x7f0d00ba;
        public static final int share_text=0x7f0d00c2;
        public static final int share_view=0x7f0d00c3;
        public static final int simplegray=0x7f0d00c4;
        public static final int status_text=0x7f0d00c6;
        public static final int status_view=0x7f0d00c7;
        public static final int text_gray=0x7f0d00d2;
        public static final int textgray=0x7f0d00d5;
        public static final int theme_gray=0x7f0d00d6;
        public static final int transparent=0x7f0d00d7;
        public static final int transparentblack=0x7f0d00d9;
        public static final int transparentblack1=0x7f0d00da;
        public static final int transparentblack2=0x7f0d00db;
        public static final int transparentblack3=0x7f0d00dc;
        public static final int viewfinder_frame=0x7f0d00ec;
        public static final int viewfinder_laser=0x7f0d00ed;
        public static final int viewfinder_mask=0x7f0d00ee;
        public static final int white=0x7f0d00f7;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080016;
        public static final int activity_vertical_margin=0x7f080049;
    }
    public static final class id {
        public static final int action_settings=0x7f0e031e;
        public static final int auto_focus=0x7f0e0004;
        public static final int decode=0x7f0e0005;
        public static final int decode_failed=0x7f0e0006;
        public static final int decode_succeeded=0x7f0e0007;
        public static final int encode_failed=0x7f0e0008;
        public static final int encode_succeeded=0x7f0e0009;
        public static final int launch_product_query=0x7f0e000d;
        public static final int quit=0x7f0e0010;
        public static final int restart_preview=0x7f0e0011;
        public static final int return_scan_result=0x7f0e0012;
        public static final int search_book_contents_failed=0x7f0e0014;
        public static final int search_book_contents_succeeded=0x7f0e0015;
    }
    public static final class menu {
        public static final int main=0x7f0f0000;
        public static final int menu_main=0x7f0f0001;
    }
    public static final class string {
        public static final int action_settings=0x7f070022;
        public static final int app_is_run_background=0x7f070023;
        public static final int app_login=0x7f070024;
        public static final int app_name=0x7f070025;
        public static final int app_regist=0x7f070026;
        public static final int bluetooth_begin_turing_on=0x7f070028;
        public static final int bluetooth_turing_on=0x7f070029;
        public static final int bt_not_enabled_leaving=0x7f07002a;
        public static final int button_scan=0x7f07002b;
        public static final int custom_text_hint=0x7f07002c;
        public static final int login=0x7f07003c;
        public static final int media=0x7f070042;
        public static final int net_error_tip=0x7f070045;
        public static final int none_found=0x7f07004c;
        public static final int none_paired=0x7f07004d;
        public static final int not_connected=0x7f07004e;
        public static final int scanning=0x7f070052;
        public static final int select_device=0x7f070053;
        public static final int tags_hint=0x7f070060;
        public static final int text_btn_delTags=0x7f070061;
        public static final int text_btn_init=0x7f070062;
        public static final int text_btn_init1=0x7f070063;
        public static final int text_btn_initAK=0x7f070064;
        public static final int text_btn_rich=0x7f070065;
        public static final int text_btn_senior=0x7f070066;
        public static final int text_btn_set=0x7f070067;
        public static final int text_btn_setTags=0x7f070068;
        public static final int text_hint=0x7f070069;
        public static final int text_media_title=0x7f07006a;
        public static final int title_connected_to=0x7f07006d;
        public static final int title_connecting=0x7f07006e;
        public static final int title_not_connected=0x7f07006f;
        public static final int title_other_devices=0x7f070070;
        public static final int title_paired_devices=0x7f070071;
        public static final int xlistview_footer_hint_normal=0x7f0700cb;
        public static final int xlistview_footer_hint_ready=0x7f0700cc;
        public static final int xlistview_header_hint_loading=0x7f0700cd;
        public static final int xlistview_header_hint_normal=0x7f0700ce;
        public static final int xlistview_header_hint_ready=0x7f0700cf;
        public static final int xlistview_header_last_time=0x7f0700d0;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09007e;
        public static final int AppTheme=0x7f09007f;
        public static final int CustomProgressStyle=0x7f0900b0;
        public static final int DialogStyle=0x7f0900b1;
        public static final int dialog=0x7f090154;
        public static final int style_TextView_BigBigSize=0x7f090161;
        public static final int style_TextView_BigSize=0x7f090162;
        public static final int style_TextView_MidMidSize=0x7f090163;
        public static final int style_TextView_MidSize=0x7f090164;
        public static final int style_TextView_SSSSSize=0x7f090165;
        public static final int style_TextView_SSSSize=0x7f090166;
        public static final int style_TextView_SSSize=0x7f090167;
        public static final int style_TextView_SmallSize=0x7f090168;
        public static final int style_TextView_SuperSize=0x7f090169;
        public static final int style_TextView_SuperSuperSize=0x7f09016a;
    }
}
