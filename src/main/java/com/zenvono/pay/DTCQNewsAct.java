/*
 * Shows one guide article: the title and time come from the starting intent's "title" and "time"
 * extras, and the web view loads, with JavaScript enabled, the article page whose id is the "id"
 * extra. The back view finishes the activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 攻略详情：标题、发布时间和攻略页面
 */
public class DTCQNewsAct extends Activity {
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_dtcq_news"));
		TextView title = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_news_title"));
		TextView time = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_news_time"));
		title.setText(getIntent().getStringExtra("title"));
		time.setText(getIntent().getStringExtra("time"));
		web = (WebView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_news_web"));
		web.getSettings().setJavaScriptEnabled(true);
		// The id extra is appended as plain text; a missing extra becomes the word null in the
		// address.
		web.loadUrl("http://www.gamecenter.example/index.php?id=" + getIntent().getStringExtra("id"));
		findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_news_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
