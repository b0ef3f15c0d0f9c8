package com.torberio;

public final class R {
	public static final class color {
		public static final int xm_color_pay_backgraund = 0x7f070000;
		public static final int xm_color_pay_text = 0x7f070001;
		public static final int xm_color_pay_rmb = 0x7f070002;
		public static final int xm_color_pay_support = 0x7f070003;
	}
	
	public static final class dimen {
		public static final int padding_large = 0x7f080002;
		public static final int padding_medium = 0x7f080001;
		public static final int padding_small = 0x7f080000;
	}
	
	public static final class drawable {
		public static final int actionbar_compat_background = 0x7f02001c;
		public static final int detail_function_buy_normal = 0x7f020053;
		public static final int ic_action_search = 0x7f02001b;
		public static final int ic_launcher = 0x7f020019;
		public static final int xm_amount_input = 0x7f020010;
		public static final int xm_back_n = 0x7f02005c;
		public static final int xm_back_p = 0x7f02005d;
		public static final int xm_back_selector = 0x7f02005e;
		public static final int xm_charge_button_down = 0x7f020011;
		public static final int xm_charge_button_namol = 0x7f020012;
		public static final int xm_charge_button_selector = 0x7f020013;
		public static final int xm_charge_choose = 0x7f020014;
		public static final int xm_close_down_charge = 0x7f020015;
		public static final int xm_close_nomal_charge = 0x7f020016;
		public static final int xm_close_selector = 0x7f020017;
		public static final int xm_content_bg = 0x7f02005f;
		public static final int xm_edit_bg = 0x7f020060;
		public static final int xm_globe_menu = 0x7f020061;
		public static final int xm_logo_1015_charge = 0x7f020018;
		public static final int xm_menu_left = 0x7f020062;
		public static final int xm_menu_middle = 0x7f020063;
		public static final int xm_menu_right = 0x7f020064;
		public static final int xm_pay_btn_bg = 0x7f020065;
		public static final int xm_pay_btn_n = 0x7f020066;
		public static final int xm_pay_btn_p = 0x7f020067;
		public static final int xm_pay_porait_bg = 0x7f020068;
		public static final int xm_welcome = 0x7f020069;
	}
	
	public static final class layout {
		public static final int xm_base_pay = 0x7f030030;
		public static final int xm_float_button = 0x7f030031;
		public static final int xm_layout_base_pay_v2 = 0x7f030032;
		public static final int xm_layout_base_pay_v3 = 0x7f030033;
		public static final int xm_layout_base_pay_v3_porait = 0x7f030034;
		public static final int xm_layout_proxy_activity = 0x7f030035;
		public static final int xm_pay_item = 0x7f030036;
		public static final int xm_pay_list = 0x7f030037;
	}
	
	public static final class string {
		public static final int app_name = 0x7f050007;
		public static final int buy = 0x7f050034;
		public static final int goodsname = 0x7f050033;
		public static final int hello_world = 0x7f050008;
		public static final int menu_settings = 0x7f050009;
		public static final int title_activity_main = 0x7f05000a;
		public static final int xm_cancel = 0x7f05001e;
		public static final int xm_check_login_failed = 0x7f05000f;
		public static final int xm_check_login_loading = 0x7f05000e;
		public static final int xm_check_update_failed = 0x7f050011;
		public static final int xm_check_update_loading = 0x7f050010;
		public static final int xm_confirm = 0x7f05001d;
		public static final int xm_create_xm_order_failed = 0x7f05000d;
		public static final int xm_create_xm_order_loading = 0x7f05000b;
		public static final int xm_download_cancel = 0x7f050017;
		public static final int xm_download_error_no_space = 0x7f05001c;
		public static final int xm_download_error_no_space111 = 0x7f05001b;
		public static final int xm_download_error_retry = 0x7f05001a;
		public static final int xm_download_error_title = 0x7f050019;
		public static final int xm_force_update_cancle = 0x7f050015;
		public static final int xm_network_error = 0x7f050037;
		public static final int xm_pay_notice_money = 0x7f05000c;
		public static final int xm_phone_nospace = 0x7f050038;
		public static final int xm_receive_chargePoint_failed = 0x7f050036;
		public static final int xm_receive_chargePoint_loding = 0x7f050035;
		public static final int xm_start_download = 0x7f050039;
		public static final int xm_string_check_download_file = 0x7f050031;
		public static final int xm_string_currency_rmb_name = 0x7f05002f;
		public static final int xm_string_currency_rmb_unitname = 0x7f050030;
		public static final int xm_string_ge = 0x7f050026;
		public static final int xm_string_input_num = 0x7f050025;
		public static final int xm_string_login_info_failed = 0x7f05002d;
		public static final int xm_string_login_info_getting = 0x7f05002c;
		public static final int xm_string_patching = 0x7f050032;
		public static final int xm_string_pay_btn = 0x7f050027;
		public static final int xm_string_pay_failed = 0x7f050029;
		public static final int xm_string_pay_item_name = 0x7f05001f;
		public static final int xm_string_pay_item_num = 0x7f050020;
		public static final int xm_string_pay_item_price_in_rmb = 0x7f050022;
		public static final int xm_string_pay_item_unit = 0x7f050021;
		public static final int xm_string_pay_support = 0x7f05002a;
		public static final int xm_string_pay_title = 0x7f050024;
		public static final int xm_string_pay_total_title = 0x7f050023;
		public static final int xm_string_pay_total_unit = 0x7f050028;
		public static final int xm_string_relogin_noneed = 0x7f05002b;
		public static final int xm_string_sure = 0x7f05002e;
		public static final int xm_update_download_complete_notify = 0x7f050018;
		public static final int xm_update_downloading = 0x7f050016;
		public static final int xm_update_force_cancle = 0x7f05003d;
		public static final int xm_update_force_cancle_notice = 0x7f05003b;
		public static final int xm_update_force_cancle_notice_message = 0x7f05003c;
		public static final int xm_update_force_continue = 0x7f05003e;
		public static final int xm_update_nexttime = 0x7f050013;
		public static final int xm_update_ok = 0x7f050012;
		public static final int xm_update_title = 0x7f050014;
		public static final int xm_waiting_download = 0x7f05003a;
	}
	
	public static final class id {
		public static final int btn_pay = 0x7f0900dc;
		public static final int btn_return = 0x7f0900dd;
		public static final int editText_num = 0x7f0900da;
		public static final int linearLayout1 = 0x7f0900e0;
		public static final int linearLayout2 = 0x7f0900e3;
		public static final int list_xm_pay = 0x7f0900ef;
		public static final int relativeLayout1 = 0x7f0900df;
		public static final int rl_line1 = 0x7f0900e8;
		public static final int rl_line2 = 0x7f0900e9;
		public static final int rl_line3 = 0x7f0900ea;
		public static final int rl_line4 = 0x7f0900eb;
		public static final int rl_line5 = 0x7f0900ec;
		public static final int textView_itemName = 0x7f0900d8;
		public static final int textView_rmb = 0x7f0900db;
		public static final int textView_title = 0x7f0900e6;
		public static final int textView_unitPrice = 0x7f0900d9;
		public static final int tv_pay_item_buy = 0x7f0900ee;
		public static final int tv_pay_item_name = 0x7f0900ed;
		public static final int xm_button_float_id = 0x7f0900de;
		public static final int xm_choose_pay = 0x7f0900e7;
		public static final int xm_id_pay_unit_name = 0x7f0900e5;
		public static final int xm_id_you_should_poy = 0x7f0900e4;
		public static final int xm_tx_num = 0x7f0900e1;
		public static final int xm_tx_num_follow_text = 0x7f0900e2;
	}
	
	public static final class style {
		public final static int AppBaseTheme = 0x7F060000;
		public final static int AppTheme = 0x7F060001;
		public final static int AudioFileInfoOverlayText = 0x7F060007;
		public final static int DialogStyle = 0x7F060005;
		public final static int LoginAudioFileInfoOverlayButtonText = 0x7F060009;
		public final static int MyDialogStyle = 0x7F060006;
		public final static int NoticeAudioFileInfoOverlayText = 0x7F060008;
		public final static int XMDialogActivity = 0x7F060002;
		public final static int XMNewDialog = 0x7F06000A;
		public final static int XMPayFont = 0x7F060003;
		public final static int XMPayFontBigger = 0x7F060004;
	}
}
