package com.example.jpushdemo;

public final class R {
	public static final class style {
		public static final int MyDialogStyle=0x7f0900b6; 
		public static final int push_alias = 0x7f090074;
		public static final int push_style = 0x7f090075;
		public static final int push_tag = 0x7f090076;
	}
	public static final class string {
		public static final int alias_hint = 0x7f070013;
		public static final int error_alias_empty = 0x7f070014;
		public static final int error_network = 0x7f070015;
		public static final int error_style_empty = 0x7f070016;
		public static final int error_tag_empty = 0x7f070017;
		public static final int error_tag_gs_empty = 0x7f070018;
		public static final int hello = 0x7f070019;
		public static final int logining = 0x7f07001a;
		public static final int setting_su = 0x7f07001b;
		public static final int style_hint = 0x7f07001c;
		public static final int tag_hint = 0x7f07001d;
	}
	
	public static final class layout {
		public static final int customer_notitfication_layout = 0x7f040059;
		public static final int customer_notitfication_layout_one = 0x7f04005a;
		public static final int jpush_popwin_layout = 0x7f04009c;
		public static final int jpush_webview_layout = 0x7f04009d;
		public static final int push_set_dialog = 0x7f0400e5;
		public static final int set_push_time = 0x7f0400eb;
		public static final int main = 0x7f0400cf;
	}

	public static final class id {
		public static final int actionbarLayoutId = 0x7f0e0242;
		public static final int bt_alias = 0x7f0e02e5;
		public static final int bt_tag = 0x7f0e02e3;
		public static final int bu_setTime = 0x7f0e02e8;
		public static final int cb_friday = 0x7f0e02f0;
		public static final int cb_monday = 0x7f0e02ec;
		public static final int cb_saturday = 0x7f0e02f1;
		public static final int cb_sunday = 0x7f0e02f2;
		public static final int cb_thursday = 0x7f0e02ef;
		public static final int cb_tuesday = 0x7f0e02ed;
		public static final int cb_wednesday = 0x7f0e02ee;
		public static final int end_time = 0x7f0e02f4;
		public static final int et_alias = 0x7f0e02e4;
		public static final int et_tag = 0x7f0e02e2;
		public static final int fullWebView = 0x7f0e0247;
		public static final int getRegistrationId = 0x7f0e02b8;
		public static final int icon = 0x7f0e0075;
		public static final int imgRichpushBtnBack = 0x7f0e0244;
		public static final int imgView = 0x7f0e0245;
		public static final int init = 0x7f0e02b5;
		public static final int layout_root = 0x7f0e021a;
		public static final int m_icon = 0x7f0e018a;
		public static final int m_text = 0x7f0e018c;
		public static final int m_title = 0x7f0e018b;
		public static final int msg_rec = 0x7f0e02b9;
		public static final int popLayoutId = 0x7f0e0240;
		public static final int resumePush = 0x7f0e02b7;
		public static final int rlRichpushTitleBar = 0x7f0e0243;
		public static final int setStyle1 = 0x7f0e02e6;
		public static final int setStyle2 = 0x7f0e02e7;
		public static final int setting = 0x7f0e02ba;
		public static final int start_time = 0x7f0e02f3;
		public static final int stopPush = 0x7f0e02b6;
		public static final int text = 0x7f0e0189;
		public static final int title = 0x7f0e0076;
		public static final int tvRichpushTitle = 0x7f0e0246;
		public static final int tv_appkey = 0x7f0e02b1;
		public static final int tv_device_id = 0x7f0e02b4;
		public static final int tv_imei = 0x7f0e02b3;
		public static final int tv_package = 0x7f0e02b2;
		public static final int tv_regId = 0x7f0e02b0;
		public static final int tv_version = 0x7f0e0175;
		public static final int wvPopwin = 0x7f0e0241;
	}

	public static final class drawable {
		public static final int border_bg = 0x7f02005c;
		public static final int bottom_bg = 0x7f02005d;
		public static final int corners_bg = 0x7f0200d8;
		public static final int ic_launcher = 0x7f020108;
		public static final int ic_richpush_actionbar_back = 0x7f02012c;
		public static final int ic_richpush_actionbar_divider = 0x7f02012d;
		public static final int richpush_btn_selector = 0x7f0201ad;
		public static final int stripes = 0x7f0201c9;
		public static final int tiledstripes = 0x7f0201eb;
		public static final int top_bg = 0x7f0201ec;
	}
}
