package com.ljapps.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ljapps.p1687.R;
import com.zenvono.pay.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plain SDK screens, and every SDK screen's layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void paySucAndPayCenterCloseFromBothControls() {
		int[][] controls = { { R.id.anfan_pay_suc_title, R.id.anfan_pay_suc_back },
				{ R.id.anfan_pay_center_back, R.id.anfan_pay_center_next } };
		Class<?>[] screens = { AnFanPaySuc.class, AnFanPayCenter.class };
		for (int s = 0; s < 2; s++) {
			for (int id : controls[s]) {
				Activity a = start(screens[s].asSubclass(Activity.class));
				assertTrue(text(a, id).length() > 0);
				click(a, id);
				assertTrue(a.isFinishing());
			}
		}
	}

	@Test
	public void screenshotWithoutStorageSavesNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AnFanPunF.GetandSaveCurrentImage(start(AnFanPaySuc.class));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upDataSaveToastsAndClosesAddToasts() {
		AnFanUpData a = start(AnFanUpData.class);
		click(a, R.id.anfan_update_data_img_add);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		ShadowToast.reset();
		assertEquals("保存", text(a, R.id.anfan_update_data_savebtn));
		click(a, R.id.anfan_update_data_savebtn);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bindingHintsNowBindsLaterOpensManager() {
		AnFanBindingHints a = start(AnFanBindingHints.class);
		assertTrue(text(a, R.id.anfan_bound_now).startsWith("现在"));
		click(a, R.id.anfan_bound_now);
		assertEquals(AnFanBoundPhone.class.getName(), next(a).getComponent().getClassName());
		assertTrue(text(a, R.id.anfan_bound_after).startsWith("以后"));
		click(a, R.id.anfan_bound_after);
		assertEquals(AnFanManager.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void gameRecordListsTwelveRowsWithStatusText() {
		AnFanGameRecord a = start(AnFanGameRecord.class);
		ListView lv = (ListView) a.findViewById(R.id.anfan_game_record_lv);
		Adapter ad = lv.getAdapter();
		assertEquals(12, ad.getCount());
		String[] status = { "支付中", "失败", "成功支付" };
		for (int i = 0; i < 12; i++) {
			TextView tv = (TextView) ad.getView(i, null, lv).findViewById(R.id.anfan_game_record_status);
			assertEquals(status[i % 3], tv.getText().toString());
		}
		click(a, R.id.anfan_game_record_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneRechargeNeedsAnAmountAndPassesIt() {
		AnFanRechargeActivity_shouji a = start(AnFanRechargeActivity_shouji.class);
		click(a, R.id.anfan_recharge_next);
		assertEquals("请选择充值数量", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));

		GridView gv = (GridView) a.findViewById(R.id.anfan_recharge_gv);
		String item = ((TextView) gv.getAdapter().getView(1, null, gv)
				.findViewById(R.id.anfan_recharge_item_tv)).getText().toString();
		gv.performItemClick(null, 1, 1);
		click(a, R.id.anfan_recharge_next);
		Intent i = next(a);
		assertEquals(AnFanPayTypeAct.class.getName(), i.getComponent().getClassName());
		assertEquals(item, i.getStringExtra("num"));
		assertTrue(a.isFinishing());

		a = start(AnFanRechargeActivity_shouji.class);
		((EditText) a.findViewById(R.id.anfan_recharge_othernum)).setText("30");
		click(a, R.id.anfan_recharge_next);
		i = next(a);
		assertEquals(AnFanPayTypeAct.class.getName(), i.getComponent().getClassName());
		assertEquals("30", i.getStringExtra("etnum"));
	}

	@Test
	public void everyOfflineSdkScreenInflatesItsLayout() {
		Class<?>[] screens = { AnFanLoginFail.class, AnFanProtocolActivity.class, AnFanRegistPhone.class,
				AnFanMissPass.class, AnFanUpPass.class, AnFanBoundPhone.class, AnFanPaySuc.class,
				AnFanPayCenter.class, AnFanUpData.class, AnFanBindingHints.class, AnFanGameRecord.class,
				AnFanRechargeActivity.class, AnFanRechargeActivity_shouji.class, AnFanPayInfoTwo.class,
				AnFanPayInfoThree.class, AnFanRenGong.class };
		for (Class<?> c : screens) {
			Activity a = start(c.asSubclass(Activity.class));
			ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
			assertTrue(c.getSimpleName(), content.getChildCount() == 1);
		}
		AnFanRenGong r = start(AnFanRenGong.class);
		assertTrue(text(r, R.id.anfan_rengong_text).startsWith("人工充值"));
		click(r, R.id.anfan_rengong_back);
		assertTrue(r.isFinishing());
	}
}
