/*
 * Robolectric tests of the GuaJi game activity and the Java side of its guajiJni bridge. They
 * cover startup with and without a network, downloading the server list to serverCfg2.xml with a
 * retry dialog, fetching the update APK and handing it to the installer, and the login, pay,
 * logout and exit calls the game makes. They also check the service that starts and stops with the
 * activity's lifecycle. Failing network requests are switched on with the static
 * HttpStandIn.gameHostDown, which hostUp() clears after every test. The calls GuaJi makes back to
 * the game are read from ShadowGuajiJni.calls, newest last.
 */
package com.ljapps.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ljapps.p1687.R;
import com.zenvono.pay.AnFanLogin;
import com.zenvono.pay.AnFanPayTypeAct;
import com.zenvono.pay.AnFanResourceUtil;
import com.zenvono.pay.AnFanUserInfo;
import com.zenvono.pay.ZenvonoServerAPI;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import meltazo.guaji.GuaJi;
import meltazo.guaji.gameMger;
import meltazo.guaji.guajiJni;
import meltazo.guaji.sdkMger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void hostUp() {
		// The flag is static and this runs even after a failed test, so a down host cannot leak
		// into the next test.
		HttpStandIn.gameHostDown = false;
	}

	private GuaJi start() {
		return Robolectric.buildActivity(GuaJi.class).setup().get();
	}

	private static AlertDialog dialog() {
		// Queued main-looper tasks run first, so a dialog that is posted rather than shown at once
		// is still found.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startsOnlineAndOffline() {
		GuaJi game = start();
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Startup loads the private key string resource into the user singleton.
		assertEquals(app.getString(R.string.anfan_private_key), AnFanUserInfo.getInstance().getPrivateKey());
		// With a network present, startup shows no dialog.
		assertEquals(null, dialog());

		// A null active network makes the second launch find no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game = start();
		AlertDialog offline = dialog();
		assertEquals("网络连接失败", shadowOf(offline).getTitle().toString());
		// The positive button of the offline dialog finishes the game.
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	// the next dialog that is not the download's progress
	private static AlertDialog failure(AlertDialog before) {
		// Each download attempt first shows a ProgressDialog. Waiting for a dialog that is both
		// new and not a ProgressDialog skips that progress dialog and catches the failure. Passing
		// null as before accepts any such dialog.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void downloadsServerListAndRetries() throws Exception {
		// the proxy lookup of each request names the thread that fetches
		final List<Thread> fetchers = new CopyOnWriteArrayList<Thread>();
		// The default ProxySelector is JVM-wide. The old one is kept so it can still answer every
		// lookup and be restored in finally, which stops the counting selector from leaking into
		// other tests.
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// One entry is recorded per request, so the test can count the attempts and see
				// which threads made them.
				fetchers.add(Thread.currentThread());
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			GuaJi game = start();
			File saved = new File(game.getFilesDir(), "serverCfg2.xml");
			HttpStandIn.gameHostDown = true;
			guajiJni.downloadServerList();
			// With the host down, the fetch fails, the positive button reads as the exit-game
			// choice, and nothing is saved.
			AlertDialog failed = failure(null);
			assertEquals("退出游戏", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertFalse(saved.exists());

			// fetched but not saved: the same dialog
			HttpStandIn.gameHostDown = false;
			// A directory at the save path makes the write fail even though the fetch succeeds.
			// The negative button retries, and the same failure dialog comes back.
			assertTrue(saved.mkdir());
			failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			failed = failure(failed);
			// Once the directory is removed, the third attempt saves the file and tells the game
			// that there are three servers.
			assertTrue(saved.delete());
			failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Wait.until(() -> ShadowGuajiJni.calls.contains("refServerList 3 servers"));
			assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("天下无双"));
			// Three requests were made, one per attempt, and none of them on the test thread, so
			// the fetch runs off the main thread.
			assertEquals(3, fetchers.size());
			assertFalse(fetchers.contains(Thread.currentThread()));
		} finally {
			ProxySelector.setDefault(system);
		}
	}

	@Test
	public void updatesApk() throws Exception {
		GuaJi game = start();
		// a device's private files are rw-------: the installer, another app, could not read the APK
		File apk = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "update.apk");
		// Created as rw------- so the test can prove that the download widens the permissions.
		Files.createFile(apk.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		// The first dialog asks for confirmation. Its positive button downloads 20000 bytes over
		// the file and then starts an ACTION_VIEW intent with the APK MIME type for that path.
		gameMger.instance().dowApk();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(20000, apk.length());
		// After the download, others can read the file, so the installer can open it.
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));

		HttpStandIn.gameHostDown = true;
		gameMger.instance().dowApk();
		// With the host down before the confirmation dialog, only a fetch-failure toast appears.
		Wait.until(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));

		HttpStandIn.gameHostDown = false;
		// Cleared so that the wait below sees the new confirmation dialog rather than the earlier
		// one.
		ShadowAlertDialog.reset();
		gameMger.instance().dowApk();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Here the host goes down between the confirmation and the download, so the download
		// itself fails and shows a different toast.
		HttpStandIn.gameHostDown = true;
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "下载异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void gameCallsLoginLogoutPayAndExit() {
		GuaJi game = start();
		// Registers the account the login screen will use. The started-activity queue is then
		// cleared so that the next intent is the login screen.
		ZenvonoServerAPI.UserRegister(new android.os.Handler(Looper.getMainLooper()), "gamer01", "secret1");
		shadowOf(app).clearNextStartedActivities();

		// While logged out, the login call opens AnFanLogin.
		guajiJni.login();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(AnFanLogin.class.getName(), login.getComponent().getClassName());
		ActivityController<AnFanLogin> screen = Robolectric.buildActivity(AnFanLogin.class, login).setup();
		AnFanLogin a = screen.get();
		((EditText) a.findViewById(AnFanResourceUtil.getId(a, "anfan_login_name"))).setText("gamer01");
		((EditText) a.findViewById(AnFanResourceUtil.getId(a, "anfan_login_pass"))).setText("secret1");
		((Button) a.findViewById(AnFanResourceUtil.getId(a, "anfan_login_loginbtn"))).performClick();
		Wait.until(() -> a.isFinishing());
		// A successful login sets islogin, and the last call back to the game is onLoginSuccess
		// with 1687 and the user's uid.
		assertTrue(sdkMger.instance().islogin);
		assertTrue(ShadowGuajiJni.calls.get(ShadowGuajiJni.calls.size() - 1).startsWith("onLoginSuccess 1687 " + AnFanUserInfo.getInstance().getUid()));

		// The selected role string becomes the body of the pay intent. Item 0 costs 6.00 and is
		// 60元宝.
		guajiJni.selectRole("role:lv10");
		guajiJni.pay(0);
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals(AnFanPayTypeAct.class.getName(), pay.getComponent().getClassName());
		assertEquals("6.00", pay.getStringExtra("fee"));
		assertEquals("60元宝", pay.getStringExtra("subject"));
		assertEquals("role:lv10", pay.getStringExtra("body"));

		// A second login call while logged in logs out instead. It clears islogin, empties the
		// saved password and sends gotoLogin back to the game.
		guajiJni.login();
		assertFalse(sdkMger.instance().islogin);
		assertEquals("", app.getSharedPreferences("saveUserNamePwd", 0).getString("password", ""));
		assertEquals("gotoLogin", ShadowGuajiJni.calls.get(ShadowGuajiJni.calls.size() - 1));

		// The back key asks for confirmation with an exit dialog.
		guajiJni.backKeyPressed();
		assertEquals("退出游戏", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void proxyForwardsLifecycle() {
		ActivityController<GuaJi> game = Robolectric.buildActivity(GuaJi.class).setup();
		// Setup starts AnFanFxService. Pausing and stopping the activity logs a "shown" line under
		// tag XMStat and stops that service.
		assertEquals("com.zenvono.pay.AnFanFxService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		game.pause().stop();
		assertTrue(ShadowLog.getLogsForTag("XMStat").get(0).msg.startsWith("meltazo.guaji.GuaJi shown"));
		assertEquals("com.zenvono.pay.AnFanFxService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
