/*
 * Shows the page given by the "url" extra in a JavaScript-enabled WebView, keeping every link
 * inside it. A progress dialog is opened in loadUrl and dismissed when a page finishes. Leaving
 * the screen, by the back text or by the back key once there is no page history, first calls
 * AnFanPunF.paySucService and then finishes.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class AnFanM9Act extends Activity {
	private TextView back;
	private WebView web;
	private ProgressDialog dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AnFanResourceUtil.getLayoutId(this,"anfan_m9"));
		url = getIntent().getStringExtra("url");
		web = (WebView) findViewById(AnFanResourceUtil.getId(this,"anfan_m9_web"));
		back = (TextView) findViewById(AnFanResourceUtil.getId(this,"anfan_m9_back"));
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnFanPunF.paySucService(AnFanM9Act.this);
				finish();
			}
		});

		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		if (web != null) {
			web.setWebViewClient(new WebViewClient() {
				// Returning true after loading the link in this WebView keeps navigation in the
				// app instead of handing it to a browser.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				}

				public void onPageFinished(WebView view, String url) {
					// Runs on the UI thread after loadUrl has already assigned the dialog, so the
					// field is set by the time a page finishes.
					dialog.dismiss();
				}

			});
			loadUrl(url);
		}
	}

	public void loadUrl(String url) {
		if (web != null) {
			web.loadUrl(url);
			dialog = ProgressDialog.show(AnFanM9Act.this, null, "页面加载中，请稍后..");
			dialog.setCancelable(false);
			web.reload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		boolean onKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web.canGoBack()) {
				web.goBack();
			}else {
				AnFanPunF.paySucService(AnFanM9Act.this);
				finish();
			}
		}else{
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}
