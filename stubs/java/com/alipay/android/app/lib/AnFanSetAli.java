// Stand-in for the Alipay SDK's UI settings holder: each setter keeps the resource id it is given.
package com.alipay.android.app.lib;

import java.util.HashMap;
import java.util.Map;

public class AnFanSetAli {
	private static AnFanSetAli instance = new AnFanSetAli();
	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public static AnFanSetAli getInstance() {
		return instance;
	}

	public void setString_confirm_title(int v) { values.put("string_confirm_title", v); }
	public void setString_ensure(int v) { values.put("string_ensure", v); }
	public void setString_cancel(int v) { values.put("string_cancel", v); }
	public void setString_processing(int v) { values.put("string_processing", v); }
	public void setString_download(int v) { values.put("string_download", v); }
	public void setString_cancelInstallTips(int v) { values.put("string_cancelInstallTips", v); }
	public void setString_cancelInstallAlipayTips(int v) { values.put("string_cancelInstallAlipayTips", v); }
	public void setString_download_fail(int v) { values.put("string_download_fail", v); }
	public void setString_redo(int v) { values.put("string_redo", v); }
	public void setString_install_msp(int v) { values.put("string_install_msp", v); }
	public void setString_install_alipay(int v) { values.put("string_install_alipay", v); }
	public void setLayout_pay_main(int v) { values.put("layout_pay_main", v); }
	public void setLayout_alert_dialog(int v) { values.put("layout_alert_dialog", v); }
	public void setStyle_alert_dialog(int v) { values.put("style_alert_dialog", v); }
	public void setImage_title(int v) { values.put("image_title", v); }
	public void setImage_title_background(int v) { values.put("image_title_background", v); }
	public void setId_mainView(int v) { values.put("id_mainView", v); }
	public void setId_webView(int v) { values.put("id_webView", v); }
	public void setId_btn_refresh(int v) { values.put("id_btn_refresh", v); }
	public void setId_left_button(int v) { values.put("id_left_button", v); }
	public void setId_right_button(int v) { values.put("id_right_button", v); }
	public void setId_dialog_split_v(int v) { values.put("id_dialog_split_v", v); }
	public void setId_dialog_title(int v) { values.put("id_dialog_title", v); }
	public void setId_dialog_message(int v) { values.put("id_dialog_message", v); }
	public void setId_dialog_divider(int v) { values.put("id_dialog_divider", v); }
	public void setId_dialog_content_view(int v) { values.put("id_dialog_content_view", v); }
	public void setId_dialog_button_group(int v) { values.put("id_dialog_button_group", v); }
}
