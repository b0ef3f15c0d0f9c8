/*
 * Shows a fixed notice page in a full-screen WebView with a transparent background, JavaScript
 * enabled, zoom disabled, and saving of passwords and form data turned off; the page is loaded
 * each time the activity is created.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AnFanProtocolActivity extends Activity{
	WebView wv;
	final String mimetype = "text/html";
	final String encoding = "utf-8";
	int w;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_protocol"));
		wv=(WebView)findViewById(AnFanResourceUtil.getId(this, "anfan_protocol_wv"));
		wv.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = wv.getSettings();
		webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
		wv.loadUrl("http://www.paysdk.example/about/notice.html");
	
	}
	
}
