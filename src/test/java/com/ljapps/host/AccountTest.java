/*
 * Robolectric tests drive the SDK's account screens end to end: login, registration, password
 * recovery and change, the account manager, the payment record list and the floating button. Each
 * test starts from a blank host activity with sdkMger initialised, the login flag cleared and
 * player01/secret1 registered through ZenvonoServerAPI. Screens are fed text and clicks by view
 * name, and the main looper is idled after each click; asynchronous replies are awaited with
 * Wait.until. Robolectric records started activities rather than launching them, so each next
 * screen is built by hand from the recorded intent, and results are passed back with
 * receiveResult.
 */
package com.ljapps.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.listview.Rsa1;
import com.zenvono.pay.*;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import meltazo.guaji.sdkMger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, find password, account manager, float button. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Used for SMS registration and binding; the manager shows it masked as 138****5678.
	 */
	static final String PHONE = "13813815678";
	Activity game;

	@Before
	public void setUp() {
		// setup runs create, start and resume, so initSdk gets a resumed activity.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdkMger.instance().initSdk(game);
		AnFanUserInfo.getInstance().setDL(false);
		// Creates the account most tests log in with; the reply is not read.
		ZenvonoServerAPI.UserRegister(new Handler(Looper.getMainLooper()), "player01", "secret1");
	}

	/**
	 * Finds a view by its resource name, so the tests need no R class for the SDK's views.
	 */
	static View v(Activity a, String id) {
		return a.findViewById(AnFanResourceUtil.getId(a, id));
	}

	static String text(Activity a, String id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	static void type(Activity a, String id, String s) {
		((EditText) v(a, id)).setText(s);
	}

	/**
	 * Idling the main looper runs whatever the click posted, such as toasts and started
	 * activities, before the test checks them.
	 */
	static void click(Activity a, String id) {
		v(a, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls see successive
	 * starts.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs a server call for setup and returns its reply text. */
	static String call(Consumer<Handler> c) {
		// A one-element array lets the anonymous handler store the reply; out[0] stays null if no
		// reply has arrived when idle returns.
		final String[] out = new String[1];
		c.accept(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				out[0] = m.getData().getString("data");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return out[0];
	}

	SharedPreferences prefs() {
		// The preferences file where the tests look for the remembered name, password and balance.
		return game.getSharedPreferences("saveUserNamePwd", 0);
	}

	AnFanLogin fresh() {
		// Clearing it first stops a new login screen from logging in by itself with a saved
		// account.
		prefs().edit().clear().commit();
		return start(AnFanLogin.class, null);
	}

	AnFanLogin login(String name, String pwd) {
		final AnFanLogin a = fresh();
		type(a, "anfan_login_name", name);
		type(a, "anfan_login_pass", pwd);
		click(a, "anfan_login_loginbtn");
		// A login ends either with the screen finishing or with another screen started, such as
		// the failure page.
		Wait.until(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void loginWelcomesTellsGameAndRemembers() {
		// An empty form only shows a toast.
		click(fresh(), "anfan_login_loginbtn");
		assertEquals("请输入账号和密码", toast());
		AnFanLogin a = login("player01", "secret1");
		assertTrue(a.isFinishing());
		// The welcome toast has a custom view whose name field shows the account.
		TextView name = ShadowToast.getLatestToast().getView().findViewById(AnFanResourceUtil.getId(a, "anfan_login_toast_nametv"));
		assertEquals("player01", name.getText().toString());
		AnFanUserInfo u = AnFanUserInfo.getInstance();
		assertEquals("100001", u.getUid());
		assertEquals("", u.getPhoneNum());
		assertEquals("0.00", u.getMoney());
		// The last call recorded by ShadowGuajiJni must be onLoginSuccess with 1687 and uid
		// 100001, followed by the uuid.
		assertTrue(ShadowGuajiJni.calls.get(ShadowGuajiJni.calls.size() - 1).startsWith("onLoginSuccess 1687 100001 "));
		assertTrue(sdkMger.instance().islogin);
		assertEquals("0.00", prefs().getString("balance", null));
		// remembered: the next login screen logs in by itself
		final AnFanLogin b = start(AnFanLogin.class, null);
		Wait.until(b::isFinishing);
		// The saved password is filled into the form before the automatic login.
		assertEquals("secret1", text(b, "anfan_login_pass"));
		// unchecked: the password is not kept and nothing logs in
		final AnFanLogin c = fresh();
		// Clicking the status view turns off remembering the password.
		click(c, "anfan_login_status");
		type(c, "anfan_login_name", "player01");
		type(c, "anfan_login_pass", "secret1");
		click(c, "anfan_login_loginbtn");
		Wait.until(c::isFinishing);
		assertFalse(prefs().contains("password"));
		AnFanLogin d = start(AnFanLogin.class, null);
		assertEquals("", text(d, "anfan_login_pass"));
		assertFalse(d.isFinishing());
		// the account assistant app is logged in: its account is offered, and taken
		Robolectric.buildContentProvider(Assistant.class).create("com.zenvono.logincon");
		final AnFanLogin e = fresh();
		// Accepting the offer logs in with the offered account.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(e::isFinishing);
		assertEquals("player01", text(e, "anfan_login_name"));
	}

	/** The account assistant app's provider, with one logged-in account. */
	public static class Assistant extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns the same single row for any query, marked logged in with islogin "1".
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "username", "password", "islogin" });
			c.addRow(new Object[] { "player01", "secret1", "1" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	/** Leaving the screen a while (to read the SMS) does not stop its code countdown. */
	static void countdownGoesOn(ActivityController<?> c, String button) throws InterruptedException {
		final Activity a = c.get();
		// The label must have ticked at least once before the pause.
		Wait.until(() -> !"60秒后重新获取".equals(text(a, button)));
		c.pause();
		// Sleeps in real time while paused; the label read after idling must still change after
		// resume, so the countdown kept running.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		final String shown = text(a, button);
		c.resume();
		Wait.until(() -> !shown.equals(text(a, button)));
	}

	@Test
	public void wrongPasswordOpensLoginFail() {
		AnFanLogin a = login("player01", "badpass");
		// A wrong password leaves the screen open, empties the password field and starts
		// AnFanLoginFail.
		assertFalse(a.isFinishing());
		assertEquals("", text(a, "anfan_login_pass"));
		Intent fail = shadowOf(a).getNextStartedActivity();
		AnFanLoginFail f = start(AnFanLoginFail.class, fail);
		// The failure page shows the server's reason; both its buttons finish it, and the find
		// button starts AnFanMissPass.
		assertEquals("操作失败：密码错误", text(f, "loginfail_status"));
		click(f, "loginfail_find");
		assertTrue(f.isFinishing());
		assertEquals(AnFanMissPass.class.getName(), next(f));
		// A second instance from the same intent, because the first one has finished.
		AnFanLoginFail g = start(AnFanLoginFail.class, fail);
		click(g, "loginfail_input");
		assertTrue(g.isFinishing());
		// server unreachable: the saved login is tried again three times, then AnFanLoginFail
		prefs().edit().putString("name", "player01").putString("password", "secret1").commit();
		// From here on every server call fails as if the network were down.
		ShadowZenvonoServerAPI.unreachable = true;
		final AnFanLogin h = start(AnFanLogin.class, null);
		Wait.until(() -> shadowOf(h).peekNextStartedActivity() != null);
		// The reason travels in the "rea" extra.
		assertEquals("网络连接错误,请检查您的网络", shadowOf(h).getNextStartedActivity().getStringExtra("rea"));
		// typed in, with nothing saved: the same login is tried again, then AnFanLoginFail
		AnFanLogin k = login("player01", "secret1");
		assertEquals("网络连接错误,请检查您的网络", shadowOf(k).getNextStartedActivity().getStringExtra("rea"));
	}

	@Test
	public void registerByPhoneAndByNameThenLogIn() {
		final AnFanLogin a = fresh();
		click(a, "anfan_login_regist");
		Intent ri = shadowOf(a).getNextStartedActivity();
		final AnFanRegistPhone r = start(AnFanRegistPhone.class, ri);
		// An empty phone number only shows a toast.
		click(r, "anfan_regist_phone_regisbtn");
		assertEquals("请输入完整的手机号", toast());
		type(r, "anfan_regist_phone_phone", PHONE);
		click(r, "anfan_regist_phone_regisbtn");
		Wait.until(r::isFinishing);
		// The registration result is fed back by hand, after which the login screen logs in with
		// the new account.
		shadowOf(a).receiveResult(ri, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		Wait.until(a::isFinishing);
		assertEquals(PHONE, AnFanUserInfo.getInstance().getUserName());
		assertEquals(PHONE, AnFanUserInfo.getInstance().getPhoneNum());
		// A phone account's password is six digits, filled into the login form.
		assertTrue(text(a, "anfan_login_pass").matches("\\d{6}"));

		final AnFanLogin b = fresh();
		click(b, "anfan_login_regist");
		ri = shadowOf(b).getNextStartedActivity();
		final AnFanRegistPhone s = start(AnFanRegistPhone.class, ri);
		// Switches registration to the name-and-password form.
		click(s, "anfan_regist_phone_email");
		click(s, "anfan_regist_email_regisbtn");
		assertEquals("请输入账号和密码", toast());
		type(s, "anfan_regist_email_email", "player01");
		type(s, "anfan_regist_email_pass", "secret2");
		click(s, "anfan_regist_email_regisbtn");
		// A taken name is rejected by the server and reported in a toast.
		Wait.until(() -> "用户名已被注册".equals(toast()));
		type(s, "anfan_regist_email_email", "newbie");
		click(s, "anfan_regist_email_regisbtn");
		Wait.until(s::isFinishing);
		shadowOf(b).receiveResult(ri, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Wait.until(b::isFinishing);
		assertEquals("newbie", AnFanUserInfo.getInstance().getUserName());
		// newbie is expected to get uid 100003 as the third account registered in this test.
		assertEquals("100003", AnFanUserInfo.getInstance().getUid());
	}

	@Test
	public void protocolLinkLoadsNotice() {
		AnFanRegistPhone r = start(AnFanRegistPhone.class, null);
		click(r, "anfan_registphone_protocol");
		assertTrue(r.isFinishing());
		AnFanProtocolActivity p = start(AnFanProtocolActivity.class, shadowOf(r).getNextStartedActivity());
		// The protocol screen's web view must have loaded the notice page.
		assertEquals("http://www.paysdk.example/about/notice.html", shadowOf((WebView) v(p, "anfan_protocol_wv")).getLastLoadedUrl());
	}

	@Test
	public void findPasswordBySms() throws Exception {
		// The phone account has to exist before its password can be reset.
		ZenvonoServerAPI.PhoneRegister(new Handler(Looper.getMainLooper()), PHONE);
		AnFanUserInfo.getInstance().setSend(false);
		ActivityController<AnFanMissPass> mc = Robolectric.buildActivity(AnFanMissPass.class).setup();
		final AnFanMissPass m = mc.get();
		click(m, "anfan_findpass_atoncebtn");
		assertEquals("请输入手机号", toast());
		type(m, "anfan_findpass_phone", PHONE);
		click(m, "anfan_findpass_atoncebtn");
		// The first countdown label appears once the code request succeeds.
		Wait.until(() -> "60秒后重新获取".equals(text(m, "anfan_findpass_atoncebtn")));
		countdownGoesOn(mc, "anfan_findpass_atoncebtn");
		type(m, "anfan_findpass_code", "x");
		type(m, "anfan_findpass_pwd", "newpass1");
		click(m, "anfan_findpass_findbtn");
		// A wrong code closes the progress dialog but keeps the screen open.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(m.isFinishing());
		// The right code is read from the shadow server's record for that phone.
		type(m, "anfan_findpass_code", ShadowZenvonoServerAPI.lastAuthCode(PHONE));
		click(m, "anfan_findpass_findbtn");
		Wait.until(m::isFinishing);
		assertEquals("密码重置成功", toast());
		// The reset password works for a fresh login.
		assertTrue(login(PHONE, "newpass1").isFinishing());
	}

	@Test
	public void managerShowsAccountAndOpensEntries() throws Exception {
		login("player01", "secret1");
		AnFanManager m = start(AnFanManager.class, null);
		assertEquals("100001", text(m, "anfan_manager_username"));
		// A new account shows no bound phone and a zero balance.
		assertEquals("未绑定", text(m, "anfan_manager_phone_num"));
		assertEquals("0.00", text(m, "anfan_manager_gold_num"));
		click(m, "anfan_manager_uppass");
		assertEquals(AnFanUpPass.class.getName(), next(m));
		click(m, "anfan_manager_phone_num");
		assertEquals(AnFanBoundPhone.class.getName(), next(m));
		click(m, "anfan_manager_game_record");
		assertEquals(AnFanAnFanRecord.class.getName(), next(m));
		click(m, "anfan_manager_game_change");
		// Switching account opens the game's GuaJi activity, leaves the remembered name and
		// password empty and clears the logged-in flag.
		assertEquals("meltazo.guaji.GuaJi", next(m));
		assertEquals("", prefs().getString("name", null) + prefs().getString("password", null));
		assertFalse(AnFanUserInfo.getInstance().isDL());

		// A phone registration replies with JSON holding the generated password under "pwd".
		String pwd = new JSONObject(call(h -> ZenvonoServerAPI.PhoneRegister(h, PHONE))).getString("pwd");
		login(PHONE, pwd);
		m = start(AnFanManager.class, null);
		// A bound phone shows its middle four digits masked.
		assertEquals("138****5678", text(m, "anfan_manager_phone_num"));
		click(m, "anfan_manager_phone_num");
		// A bound phone cannot be bound again; the tap only shows a toast.
		assertEquals("已绑定手机", toast());
	}

	static void pw(Activity u, String old, String n1, String n2) {
		type(u, "anfan_uppassa_old", old);
		type(u, "anfan_uppassa_new_1", n1);
		type(u, "anfan_uppassa_new_2", n2);
		// Fills the old and both new password fields, then submits.
		click(u, "anfan_uppass_updatebtn");
	}

	@Test
	public void changePassword() {
		login("player01", "secret1");
		final AnFanUpPass u = start(AnFanUpPass.class, null);
		// Local checks come first, in order: empty fields, mismatched new passwords, new equal to
		// old; only then does the server check the old password.
		click(u, "anfan_uppass_updatebtn");
		assertEquals("请输入完整的密码信息", toast());
		pw(u, "secret1", "abcdefg", "abcdefh");
		assertEquals("两次新密码不一致，请重新输入", toast());
		pw(u, "secret1", "secret1", "secret1");
		assertEquals("新密码不能与原密码一致，请重新输入", toast());
		pw(u, "wrongold", "newpass1", "newpass1");
		Wait.until(() -> "原密码错误".equals(toast()));
		pw(u, "secret1", "newpass1", "newpass1");
		Wait.until(u::isFinishing);
		assertEquals("修改成功", toast());
		// Only the new password logs in afterwards.
		assertTrue(login("player01", "newpass1").isFinishing());
	}

	@Test
	public void bindPhoneShowsMaskedNumberInManager() throws Exception {
		login("player01", "secret1");
		AnFanManager m = start(AnFanManager.class, null);
		click(m, "anfan_manager_phone_num");
		Intent bi = shadowOf(m).getNextStartedActivity();
		AnFanUserInfo.getInstance().setSend(false);
		ActivityController<AnFanBoundPhone> bc = Robolectric.buildActivity(AnFanBoundPhone.class, bi).setup();
		final AnFanBoundPhone b = bc.get();
		type(b, "anfan_bound_phone_phone", PHONE);
		click(b, "anfan_bound_phone_button1");
		Wait.until(() -> "60秒后重新获取".equals(text(b, "anfan_bound_phone_button1")));
		countdownGoesOn(bc, "anfan_bound_phone_button1");
		type(b, "anfan_bound_phone_code", "x");
		click(b, "anfan_bound_phone_boundbtn");
		// A wrong code is rejected by the server with a toast and the screen stays open.
		Wait.until(() -> "验证码错误".equals(toast()));
		type(b, "anfan_bound_phone_code", ShadowZenvonoServerAPI.lastAuthCode(PHONE));
		click(b, "anfan_bound_phone_boundbtn");
		Wait.until(b::isFinishing);
		// Feeding the result back makes the manager show the masked number.
		shadowOf(m).receiveResult(bi, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("138****5678", text(m, "anfan_manager_phone_num"));
	}

	String order(String fee) throws Exception {
		// Builds the order as the SDK would: the fields are sorted by key through a TreeMap,
		// joined as key=value&..., signed with Rsa1 using the stored private key, and the sign is
		// added to the same map before CreateOrder. Returns the order id from the JSON reply.
		final HashMap<String, String> m = new HashMap<String, String>();
		m.put("uid", AnFanUserInfo.getInstance().getUid());
		m.put("vid", "1687");
		m.put("notify_url", "http://gamehost.example/payNotify.php");
		// vorderid and subject come from the fee, e.g. fee 6.00 gives vorderid v6.00.
		m.put("vorderid", "v" + fee);
		m.put("subject", fee + "元宝");
		m.put("body", "role");
		m.put("fee", fee);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(m).entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		// The sign covers the seven fields without itself, since it is added after the text is
		// built.
		m.put("sign", Rsa1.sign(sb.toString(), AnFanUserInfo.getInstance().getPrivateKey()));
		return new JSONObject(call(h -> ZenvonoServerAPI.CreateOrder(h, m))).getString("zenvono_order_id");
	}

	@Test
	public void recordListsOrdersWithStatus() throws Exception {
		login("player01", "secret1");
		String paid = order("6.00");
		String open = order("30.00");
		// Only the first order is marked paid; the second stays in progress.
		ShadowZenvonoServerAPI.markPaid(paid);
		AnFanAnFanRecord r = start(AnFanAnFanRecord.class, null);
		final ListView lv = (ListView) v(r, "anfan_anfan_record_lv");
		Wait.until(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// Expected order id and status text for rows 0 and 1, in creation order.
		String[] want = { paid, "支付完成", open, "支付中" };
		for (int i = 0; i < 2; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(want[2 * i], ((TextView) row.findViewById(AnFanResourceUtil.getId(r, "anfan_anfan_record_anfannum"))).getText().toString());
			assertEquals(want[2 * i + 1], ((TextView) row.findViewById(AnFanResourceUtil.getId(r, "anfan_anfan_record_status"))).getText().toString());
		}
	}

	@Test
	public void floatButtonMenuAccountDragAndCollapse() throws Exception {
		// The host activity is registered with AnFanActNow before the floating window service is
		// created.
		AnFanActNow.getInstance().setActivity(game);
		AnFanFxService s = Robolectric.buildService(AnFanFxService.class).create().get();
		// Reflection reaches the private floating layout so its child views can be clicked.
		Field f = AnFanFxService.class.getDeclaredField("mFloatLayout");
		f.setAccessible(true);
		View fl = (View) f.get(s);
		View btn = fl.findViewById(AnFanResourceUtil.getId(game, "anfan_img1"));
		View menu = fl.findViewById(AnFanResourceUtil.getId(game, "anfan_floatlay"));
		View side = fl.findViewById(AnFanResourceUtil.getId(game, "anfan_img2"));
		View account = fl.findViewById(AnFanResourceUtil.getId(game, "anfan_lay1"));
		// The first click opens the menu and the second closes it.
		btn.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		account.performClick();
		// Before login the account entry only shows a toast.
		assertEquals("登录后才能查看账号信息", toast());
		login("player01", "secret1");
		account.performClick();
		// After login it starts AnFanManager, recorded on the application.
		assertEquals(AnFanManager.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		btn.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// A move to (300, 400) drags the window right; after release it returns to x 0 and the
		// main button is replaced by the side view.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 400, 0));
		assertTrue(((WindowManager.LayoutParams) fl.getLayoutParams()).x > 0);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
		assertEquals(0, ((WindowManager.LayoutParams) fl.getLayoutParams()).x);
		Wait.until(() -> side.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, btn.getVisibility());
	}
}
