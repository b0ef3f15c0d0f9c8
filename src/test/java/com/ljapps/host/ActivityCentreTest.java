/*
 * Robolectric tests of DtcqActivity's three tabs: the gift list with its load-more footer and
 * pull-to-refresh header, claiming a gift code, the guide list that opens DTCQNewsAct, and the
 * forum web view. Every test gets a fresh activity from open(), with the user logged out. Rows are
 * read straight from the XListView adapter, where position 0 is the header and the last position
 * is the footer, so row i sits at adapter position i + 1. Each asynchronous load is awaited with
 * Wait.until, either on a row count or on a change of the latest dialog.
 */
package com.ljapps.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import com.ljapps.p1687.R;
import com.zenvono.listview.XListView;
import com.zenvono.pay.AnFanUserInfo;
import com.zenvono.pay.DTCQNewsAct;
import com.zenvono.pay.DtcqActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity centre (gifts, guides, forum), opened as the float menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCentreTest {
	/**
	 * Rebuilt before every test, so no tab or list state carries over from one test to the next.
	 */
	private DtcqActivity a;

	@Before
	public void open() {
		// Each test starts logged out, so the claim test sees the login toast before it logs in.
		AnFanUserInfo.getInstance().setDL(false);
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before buildActivity, because setup() creates and resumes the
		// activity at once.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		a = Robolectric.buildActivity(DtcqActivity.class).setup().get();
	}

	// list rows without the header and footer
	private static int rows(XListView lv) {
		Adapter ad = lv.getAdapter();
		// Takes off the header and footer that wrap the gift rows. A null adapter counts as zero
		// rows. For example, 12 adapter items mean 10 gifts.
		return ad == null ? 0 : ad.getCount() - 2;
	}

	private static View row(XListView lv, int i) {
		// Skips the header, so row 0 is adapter position 1.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private XListView giftList() {
		final XListView lv = (XListView) a.findViewById(R.id.anfan_dtcq_lb_lv);
		// The first page is expected to hold exactly ten gifts. Waiting for that count also waits
		// for the load to finish.
		Wait.until(() -> rows(lv) == 10);
		return lv;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Each event is dispatched at x = 100 and the given y. For a pull, only the difference in
		// y between events matters.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	// claims a gift and waits for the answer dialog; returns {title, message}
	private static String[] claim(XListView lv, int i) {
		// Kept so that the wait below ends only when a new dialog appears, not on one left over
		// from an earlier claim.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(lv, i).findViewById(R.id.anfan_dtcq_lb_item_btn).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Index 0 holds the dialog title and index 1 holds the message.
		return new String[] { d.getTitle().toString(), d.getMessage().toString() };
	}

	@Test
	public void giftsListLoadMoreAndRefresh() {
		final XListView lv = giftList();
		View first = row(lv, 0);
		assertEquals("新手礼包", text(first, R.id.anfan_dtcq_lb_item_title));
		assertEquals("321", text(first, R.id.anfan_dtcq_lb_item_num2));
		assertEquals("500", text(first, R.id.anfan_dtcq_lb_item_num1));
		assertEquals("充值礼包", text(row(lv, 9), R.id.anfan_dtcq_lb_item_title));

		// tap the footer: the last three gifts, then nothing more
		Adapter ad = lv.getAdapter();
		// The footer is the last adapter position.
		View footer = ad.getView(ad.getCount() - 1, null, lv);
		assertEquals("查看更多", text(footer, R.id.anfan_xlistview_footer_hint));
		footer.performClick();
		// Clicking the footer loads one more page of three gifts, which takes the count from 10 to
		// 13. After that, a toast says there are no more gifts and the footer hint is hidden.
		Wait.until(() -> rows(lv) == 13);
		assertEquals("老玩家回归礼包", text(row(lv, 12), R.id.anfan_dtcq_lb_item_title));
		assertEquals("亲，木有更多礼包了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.findViewById(R.id.anfan_xlistview_footer_hint).getVisibility());

		// pull down past the threshold and let go: the first ten again
		View header = lv.getAdapter().getView(0, null, lv);
		// A move from y = 10 to y = 60 is a 50-pixel pull, which leaves the header on its
		// pull-to-refresh hint. A move to y = 300 is a 290-pixel pull, which passes the release
		// threshold.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 60);
		assertEquals("下拉刷新", text(header, R.id.anfan_xlistview_header_hint));
		touch(lv, MotionEvent.ACTION_MOVE, 300);
		assertEquals("松开刷新数据", text(header, R.id.anfan_xlistview_header_hint));
		// Letting go past the threshold starts a refresh. The refresh replaces the 13 rows with
		// the first 10 and resets the hint.
		touch(lv, MotionEvent.ACTION_UP, 300);
		assertEquals("正在刷新...", text(header, R.id.anfan_xlistview_header_hint));
		Wait.until(() -> rows(lv) == 10);
		assertEquals("下拉刷新", text(header, R.id.anfan_xlistview_header_hint));
		assertEquals("新手礼包", text(row(lv, 0), R.id.anfan_dtcq_lb_item_title));
	}

	@Test
	public void claimNeedsLoginGivesOneCodePerUserAndSaysWhenNoneLeft() {
		XListView lv = giftList();
		// While logged out, the button only shows a toast and opens no dialog.
		row(lv, 0).findViewById(R.id.anfan_dtcq_lb_item_btn).performClick();
		assertEquals("请登录后领取", ShadowToast.getTextOfLatestToast());

		// Here login is only the flag and the user name on the AnFanUserInfo singleton.
		AnFanUserInfo.getInstance().setDL(true);
		AnFanUserInfo.getInstance().setUserName("player01");
		String[] d = claim(lv, 0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		String code = cm.getText().toString();
		// The claimed code is copied to the clipboard. It must be DT101 followed by six digits,
		// and the success message starts with it.
		assertTrue(code, code.matches("DT101\\d{6}"));
		assertEquals("领取成功！", d[0]);
		assertTrue(d[1], d[1].startsWith("卡号：" + code));

		// The clipboard is emptied so that the next check proves the refused second claim copies
		// the same code again.
		cm.setText("");
		d = claim(lv, 0);
		assertEquals("领取失败！", d[0]);
		assertTrue(d[1], d[1].startsWith("您已领取过此礼包,卡号：" + code));
		assertEquals(code, cm.getText().toString());

		// Row 4 is expected to have no codes left, so its claim fails with a different message and
		// no code.
		d = claim(lv, 4);
		assertEquals("领取失败！", d[0]);
		assertEquals("礼包已领完", d[1]);
	}

	@Test
	public void guidesOpenTheirPageAndForumTabLoadsTheForum() {
		a.findViewById(R.id.anfan_dtcq_tab_gl).performClick();
		final XListView lv = (XListView) a.findViewById(R.id.anfan_dtcq_gl_lv);
		Wait.until(() -> rows(lv) == 10);
		// Switching to the guide tab hides the gift list and shows the guide list.
		assertFalse(a.findViewById(R.id.anfan_dtcq_lb_lv).isShown());
		assertTrue(lv.isShown());
		for (int i = 0; i < 4; i++) {
			// Only the first three guides show an image. The fourth keeps the image's space
			// because it is INVISIBLE rather than GONE.
			assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row(lv, i).findViewById(R.id.anfan_dtcq_gl_img).getVisibility());
		}
		View second = row(lv, 1);
		assertEquals("职业选择攻略", text(second, R.id.anfan_dtcq_gl_title));

		// Position 2 counts the header, so this click lands on the same guide that row(lv, 1)
		// returned.
		lv.performItemClick(second, 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(DTCQNewsAct.class.getName(), i.getComponent().getClassName());
		// The started intent is fed into a real DTCQNewsAct so that its title, date and loaded
		// page can be checked.
		DTCQNewsAct news = Robolectric.buildActivity(DTCQNewsAct.class, i).setup().get();
		assertEquals("职业选择攻略", text(news.getWindow().getDecorView(), R.id.anfan_dtcq_news_title));
		assertEquals("发布时间：2015-06-10", text(news.getWindow().getDecorView(), R.id.anfan_dtcq_news_time));
		WebView page = (WebView) news.findViewById(R.id.anfan_dtcq_news_web);
		assertEquals("http://www.gamecenter.example/index.php?id=502", shadowOf(page).getLastLoadedUrl());
		news.findViewById(R.id.anfan_dtcq_news_back).performClick();
		assertTrue(news.isFinishing());

		a.findViewById(R.id.anfan_dtcq_tab_lt).performClick();
		final WebView forum = (WebView) a.findViewById(R.id.anfan_dtcq_lt);
		// The forum tab shows its web view, hides the guide list and loads the forum URL.
		Wait.until(() -> forum.isShown());
		assertFalse(lv.isShown());
		assertEquals("http://bbs.gamecenter.example/", shadowOf(forum).getLastLoadedUrl());
	}
}
