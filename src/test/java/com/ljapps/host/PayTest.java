/*
 * Robolectric tests of the pay flow that the game opens. AnFanPayTypeAct shows the order and hands
 * off to each pay method, AnFanPayService polls placed orders, AnFanRechargeActivity buys coins,
 * the balance screens choose between paying and recharging, and Rsa1 signs with the private key.
 * Before each test, startGame() starts GuaJi and clears the pending-order list, the plugin install
 * count, the next AliPay answer, and the recorded services and activities, so every intent the
 * test reads comes from its own steps. login() and payCentre() go through the same screens a
 * player would. Each later screen is built from the intent that the previous screen started.
 */
package com.ljapps.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ljapps.p1687.R;
import com.unionpay.UPPayAssistEx;
import com.zenvono.listview.Rsa1;
import com.zenvono.pay.*;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import meltazo.guaji.GuaJi;
import meltazo.guaji.guajiJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The pay centre and its pay methods, order polling, F-coin recharge, balance screens. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AnFanUserInfo user = AnFanUserInfo.getInstance();

	@Before
	public void startGame() {
		// This static list holds the orders waiting to be polled, each a map with an "sn" entry,
		// so it must be emptied for every test.
		AnFanUserInfo.list.clear();
		UPPayAssistEx.installRequests = 0;
		AliPay.setNextAnswer(null);
		Robolectric.buildActivity(GuaJi.class).setup();
		// Starting the game records service starts of its own. Clearing them lets polls() read
		// only the pay service.
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
	}

	/** Registers player1 with a balance and logs in on the login screen, as the player would. */
	private void login(String balance) {
		ZenvonoServerAPI.UserRegister(new Handler(Looper.getMainLooper()), "player1", "secret1");
		// Sets the balance that player1's login will report.
		ShadowZenvonoServerAPI.setBalance("player1", balance);
		AnFanLogin login = start(AnFanLogin.class, null);
		((EditText) login.findViewById(R.id.anfan_login_name)).setText("player1");
		((EditText) login.findViewById(R.id.anfan_login_pass)).setText("secret1");
		login.findViewById(R.id.anfan_login_loginbtn).performClick();
		// The login screen finishes only after a successful login, so waiting on that waits for
		// the login to complete.
		Wait.until(login::isFinishing);
	}

	/** The game buys item 0; the pay centre it opens creates the order. */
	private AnFanPayTypeAct payCentre() {
		// Cleared so that the wait below ends only when this pay centre has made a fresh order id.
		user.setZenvono_order_id(null);
		guajiJni.pay(0);
		AnFanPayTypeAct pay = start(AnFanPayTypeAct.class, next(AnFanPayTypeAct.class));
		Wait.until(() -> user.getZenvono_order_id() != null);
		return pay;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private Intent next(Class<?> c) {
		// Waits because some screens are started from replies that arrive in the background.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String shown(Activity a, int... ids) {
		return shown(a.getWindow().getDecorView(), ids);
	}

	/**
	 * Puts "|" after each text, so the fields "a" and "b" give "a|b|".
	 */
	private static String shown(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += ((TextView) v.findViewById(id)).getText() + "|";
		}
		return s;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so that any handlers the click posted run before the caller's
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Polling was started for the current order. */
	private Intent polls() {
		// Takes the oldest unread started service. The newest entry in the pending list must carry
		// the current order id as "sn".
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(AnFanPayService.class.getName(), s.getComponent().getClassName());
		assertEquals(user.getZenvono_order_id(), AnFanUserInfo.list.get(AnFanUserInfo.list.size() - 1).get("sn"));
		return s;
	}

	/**
	 * The first click, with both fields empty, is refused with a toast. After the number and
	 * password are filled in, the second click submits the card, finishes the screen and shows a
	 * toast.
	 */
	private static void card(Activity a, int num, int pwd, int btn) {
		click(a, btn);
		assertEquals("卡号和密码不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(num)).setText("1234567890");
		((EditText) a.findViewById(pwd)).setText("0987654321");
		click(a, btn);
		Wait.until(a::isFinishing);
		assertEquals("支付已提交，请等待。。。", ShadowToast.getTextOfLatestToast());
	}

	// de-rDE: a locale whose decimal separator is a comma; amounts still go out as 0.00
	@Test
	@Config(qualifiers = "de-rDE")
	public void payCentreShowsOrderAndAlipayPaysOrGivesUp() {
		// With a balance of 0.00, the row reads product, price 6.00, uid, coins used 0.00 and 0.00
		// coins available. Under the comma locale, amounts still use a dot.
		login("0.00");
		AnFanPayTypeAct pay = payCentre();
		assertEquals("60元宝|6.00|" + user.getUid() + "|0.00|您有0.00F币可用|", shown(pay, R.id.anfan_pay_type_productname,
				R.id.anfan_pay_type_moneys, R.id.anfan_pay_type_username, R.id.anfan_pay_type_moneyr, R.id.anfan_pay_type_money));

		// With no answer set, AliPay reports that the user gave up and the centre stays open. With
		// a 9000 status answer, the payment is submitted, the centre finishes and polling starts.
		click(pay, R.id.anfan_pay_type_zhifubao);
		toast("用户放弃");
		assertFalse(pay.isFinishing());
		AliPay.setNextAnswer("resultStatus={9000};memo={};result={ok}");
		click(pay, R.id.anfan_pay_type_zhifubao);
		toast("支付已提交");
		assertTrue(pay.isFinishing());
		polls();
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void unionPayWantsPluginAndCardsAreSubmitted() {
		login("0.00");
		AnFanPayTypeAct pay = payCentre();
		// With the UPPayAssistEx plugin absent, the button makes one install request and shows a
		// toast instead of paying.
		click(pay, R.id.anfan_pay_type_yinhangka);
		Wait.until(() -> UPPayAssistEx.installRequests == 1);
		assertEquals("您需要安装银联控件才能使用银联支付", ShadowToast.getTextOfLatestToast());

		click(pay, R.id.anfan_pay_type_phone);
		card(start(AnFanPhoneCardPay.class, next(AnFanPhoneCardPay.class)), R.id.anfan_recharge_shouji_num,
				R.id.anfan_recharge_shouji_pass, R.id.anfan_recharge_shouji_paybtn);
		polls();

		click(pay, R.id.anfan_pay_type_gamecard);
		AnFanGameCardPay game = start(AnFanGameCardPay.class, next(AnFanGameCardPay.class));
		((Spinner) game.findViewById(R.id.anfan_recharge_dianka_spinner)).setSelection(2);
		// The spinner's selection listener runs from the looper, so the grid is filled only after
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup grid = game.findViewById(R.id.anfan_recharge_dianka__gv);
		String values = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			values += ((TextView) grid.getChildAt(i).findViewById(R.id.anfan_recharge_item_tv)).getText() + " ";
		}
		assertEquals("15元 30元 50元 ", values);
		grid.getChildAt(1).findViewById(R.id.anfan_recharge_item_tv).performClick();
		card(game, R.id.anfan_recharge_dianka_num, R.id.anfan_recharge_dianka_pass, R.id.anfan_recharge_dianka_btn);
		assertEquals("42 30", ShadowZenvonoServerAPI.lastCard.get("cardType") + " " + ShadowZenvonoServerAPI.lastCard.get("parValue"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void fCoinPaysFromBalanceOrOffersRecharge() {
		login("10.00");
		AnFanPayTypeAct pay = payCentre();
		// A balance of 10.00 covers the 6.00 price, so the order is paid from the balance, 4.00 is
		// shown as left, and polling starts.
		click(pay, R.id.anfan_pay_type_F);
		toast("支付已提交");
		assertEquals("4.00|", shown(pay, R.id.anfan_pay_type_moneyr));
		polls();

		// A second order with 4.00 left opens a popup instead. It shows the price 6.00 and 2.0,
		// which is 6.00 minus 4.00. Its button opens AnFanPayFAct with extra "sad" set to 4.0.
		pay = payCentre();
		click(pay, R.id.anfan_pay_type_F);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("6.00|2.0|", shown(pop, R.id.pop_fpay_fnum, R.id.pop_fpay_fsum));
		pop.findViewById(R.id.pop_fpay_btn).performClick();
		assertEquals(4.0, next(AnFanPayFAct.class).getDoubleExtra("sad", 0), 0);
	}

	@Test
	public void mo9PageBackPollsAndManualOpens() {
		login("0.00");
		AnFanPayTypeAct pay = payCentre();
		click(pay, R.id.anfan_pay_type_m9);
		Intent page = next(AnFanM9Act.class);
		// The page URL carries the current order id and the amount 6.00. Its back button finishes
		// the page and starts polling.
		assertEquals("http://pay.mo9.example/pay?order=" + user.getZenvono_order_id() + "&amount=6.00", page.getStringExtra("url"));
		AnFanM9Act mo9 = start(AnFanM9Act.class, page);
		click(mo9, R.id.anfan_m9_back);
		assertTrue(mo9.isFinishing());
		polls();

		// The manual-pay button opens AnFanRenGong.
		click(pay, R.id.anfan_pay_type_rengong);
		next(AnFanRenGong.class);
	}

	@Test
	public void pollingReportsPaidOrdersAndDropsUnpaidAfterTwenty() {
		login("0.00");
		payCentre();
		AnFanPunF.paySucService(app);
		// The service is built from the very intent that polls() read, so it polls the current
		// order.
		ServiceController<AnFanPayService> service = Robolectric.buildService(AnFanPayService.class, polls()).create();
		service.get().onStartCommand(null, 0, 1);
		// unpaid at that query; paid before its reply starts the service's own rounds, whose first comes at once
		ShadowZenvonoServerAPI.markPaid(user.getZenvono_order_id());
		// The paid order leaves the list, notification 1 says the payment succeeded, and
		// refreshMoney is sent back to the game.
		Wait.until(AnFanUserInfo.list::isEmpty);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("支付成功", shadowOf(nm).getNotification(1).tickerText.toString());
		assertTrue(ShadowGuajiJni.calls.contains("refreshMoney"));

		// the rounds thread now sleeps 30 s: each count below comes from a start's query
		payCentre();
		AnFanPunF.paySucService(app);
		// Each start makes one query of the unpaid order, with start ids 3 to 23. The order stays
		// listed through query 20 and is dropped at query 21.
		for (int round = 1; round <= 21; round++) {
			service.startCommand(0, 2 + round);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(round <= 20, !AnFanUserInfo.list.isEmpty());
		}
		// Dropping an unpaid order posts no notification, so only the earlier success notification
		// exists.
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void rechargeAsksForAmountThenOrdersChosenOrTyped() {
		login("0.00");
		AnFanRechargeActivity r = start(AnFanRechargeActivity.class, null);
		// With no amount chosen, Next only shows a toast.
		click(r, R.id.anfan_recharge_next);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((GridView) r.findViewById(R.id.anfan_recharge_gv)).performItemClick(null, 1, 1);
		click(r, R.id.anfan_recharge_next);
		assertEquals("100", next(AnFanPayTypeAct.class).getStringExtra("num"));
		assertEquals("100.00 100安锋币", user.getFee() + " " + user.getSubject());

		r = start(AnFanRechargeActivity.class, null);
		((EditText) r.findViewById(R.id.anfan_recharge_othernum)).getText().append("6.6");
		click(r, R.id.anfan_recharge_next);
		assertEquals("66", next(AnFanPayTypeAct.class).getStringExtra("num"));
		assertEquals("66.00", user.getFee());
	}

	@Test
	public void balanceScreensCompareAmountWithBalance() {
		login("20.00");
		AnFanPayMainAct main = start(AnFanPayMainAct.class, null);
		// The main screen shows the user and a balance of 20.00. The button leads to
		// AnFanPayInfoThree for a 10.00 amount the balance covers, and its pay button opens the
		// pay centre.
		assertEquals("player1|20.00|", shown(main, R.id.anfan_pay_info1_username, R.id.anfan_pay_info1_num3));
		click(main, R.id.anfan_pay_info1_anfanbtn);
		AnFanPayInfoThree three = start(AnFanPayInfoThree.class, next(AnFanPayInfoThree.class));
		assertEquals("10.00|player1|20.00|", shown(three, R.id.anfan_pay_info3_num1, R.id.anfan_pay_info3_username, R.id.anfan_pay_info3_num3));
		click(three, R.id.anfan_pay_info3_pay);
		next(AnFanPayTypeAct.class);

		// A balance of 5.00 is short of 10.00, so the route goes to AnFanPayInfoTwo, whose pay
		// button opens recharge. AnFanPayInfoOne's same button also leads to AnFanPayInfoTwo.
		login("5.00");
		main = start(AnFanPayMainAct.class, null);
		click(main, R.id.anfan_pay_info1_anfanbtn);
		AnFanPayInfoTwo two = start(AnFanPayInfoTwo.class, next(AnFanPayInfoTwo.class));
		assertEquals("10.00|player1|5.00|", shown(two, R.id.anfan_pay_info2_num1, R.id.anfan_pay_info2_username, R.id.anfan_pay_info2_num3));
		click(two, R.id.anfan_pay_info2_pay);
		next(AnFanRechargeActivity.class);
		click(start(AnFanPayInfoOne.class, null), R.id.anfan_pay_info1_anfanbtn);
		next(AnFanPayInfoTwo.class);

		// a balance just covering the amount pays
		login("10.00");
		// A balance of exactly 10.00 still reaches AnFanPayInfoThree, so a balance equal to the
		// amount counts as enough.
		click(start(AnFanPayMainAct.class, null), R.id.anfan_pay_info1_anfanbtn);
		next(AnFanPayInfoThree.class);
	}

	@Test
	public void rsa1SignatureVerifiesWithMerchantPublicKey() throws Exception {
		Signature check = Signature.getInstance("SHA1withRSA");
		// Checks with the JDK's SHA1withRSA that an Rsa1.sign signature verifies against this
		// X.509 public key.
		check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4oq3QExM1giVIUFTBKml/N4rHlFt6fP2LdVBS0m0/zpVDTXJOAHitF08yQ4FUrwex8LBPcucBfaVBYOdrYGTl6MyBnPH5wahEgCT3q0nbGhnGYQGypHcvPKo+7/I+c2rYuNo2J1ay0GPojGOSdr3kbZWjkX3X0pYsId2XLDVnzQIDAQAB"))));
		byte[] sign = Base64.getDecoder().decode(Rsa1.sign("fee=6.00&sn=1", user.getPrivateKey()));
		check.update("fee=6.00&sn=1".getBytes("UTF-8"));
		assertTrue(check.verify(sign));
		// verify() resets the Signature, so this update starts a new message. Changing the fee
		// makes the same signature fail.
		check.update("fee=0.01&sn=1".getBytes("UTF-8"));
		assertFalse(check.verify(sign));
	}
}
