/*
 * Hosts the activity centre's gift, guide and forum pages as fragments stacked in one container
 * and switches between them by showing one and hiding the rest. Fragments and tab views share
 * indexes 0, 2 and 3, and index 1 is an empty slot in both lists that every loop skips. The gift
 * page and its tab are selected at start.
 */
package com.zenvono.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心：礼包、攻略、论坛三个页面
 */
public class DtcqActivity extends FragmentActivity {
	// 0 礼包，1 空，2 攻略，3 论坛（各页面按这个下标取自己）
	List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Four slots so tab indexes line up with the fragment list; slot 1 stays null.
	 */
	private TextView[] tabs = new TextView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_dtcq"));
		fragments.add(new DTCQLB());
		fragments.add(null);
		fragments.add(new DTCQGL());
		fragments.add(new DTCQLT());
		int content = AnFanResourceUtil.getId(this, "anfan_dtcq_content");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// All three pages are added once and then only shown or hidden, so each keeps its state
		// across tab switches.
		ft.add(content, fragments.get(0));
		ft.add(content, fragments.get(2));
		ft.add(content, fragments.get(3));
		ft.hide(fragments.get(2));
		ft.hide(fragments.get(3));
		ft.commit();

		tabs[0] = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_tab_lb"));
		tabs[2] = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_tab_gl"));
		tabs[3] = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_tab_lt"));
		// The null check skips slot 1 and any tab view the layout lacks; index is copied into a
		// final local for the click listener.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null) {
				continue;
			}
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
		}
		setTabColor(0);

		findViewById(AnFanResourceUtil.getId(this, "anfan_dtcq_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 显示一个页面，隐藏其他页面
	private void showPage(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Null entries are skipped, so only real pages are shown or hidden.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (f == null) {
				continue;
			}
			if (i == index) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		ft.commit();
		setTabColor(index);
	}

	private void setTabColor(int index) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null) {
				// The selected tab gets the opaque ARGB color 0xFF39C5A9 and every other tab
				// 0xFF333333.
				tabs[i].setTextColor(i == index ? 0xFF39C5A9 : 0xFF333333);
			}
		}
	}
}
