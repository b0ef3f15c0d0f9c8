/*
 * Bridges the game to the payment SDK. initSdk stores the activity and registers callbacks that
 * tell the game through guajiJni when login or payment succeeds, and the other methods run login,
 * account switch, payment and the exit dialog on that activity's UI thread. initSdk must run
 * before any other call, since they all use the stored activity.
 */
package meltazo.guaji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ljapps.p1687.R;
import com.zenvono.pay.AnFanLogin;
import com.zenvono.pay.AnFanPayMainFx;
import com.zenvono.pay.AnFanPayService;
import com.zenvono.pay.AnFanPunF;
import com.zenvono.pay.AnFanUserInfo;

import java.util.UUID;

/*
 * 游戏与安锋SDK的连接：登录、注销、支付、退出
 * */
public class sdkMger {

	private static sdkMger _Instance = new sdkMger();
	public static sdkMger instance() {
		return _Instance;
	}

	/**
	 * Set true by the login callback and false by logout.
	 */
	public boolean islogin = false;
	private Activity mActivity = null;
	private String extData = "";

	public void initSdk(final Activity activity) {
		mActivity = activity;
		// The private key from resources is stored in AnFanUserInfo.
		AnFanUserInfo.getInstance().setPrivateKey(activity.getString(R.string.anfan_private_key));
		AnFanLogin.setOnLoginSuc(new AnFanLogin.OnLoginSuc() {
			public void onLoginSuc(String uid, String uuid, String ucid) {
				islogin = true;
				guajiJni.onLoginSuccess(AnFanPunF.getVid(mActivity), uid, uuid);
			}
		});
		AnFanPayService.setOnPaySuc(new AnFanPayService.OnPaySuc() {
			public void paySuc(String s) {
				guajiJni.refreshMoney();
			}
		});
	}

	public void login() {
		// Callers may be on the game's own thread, so SDK screens are opened through
		// runOnUiThread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AnFanPayMainFx.anfanLogin(mActivity);
			}
		});
	}

	public void logout() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AnFanPayMainFx.anfanChange(mActivity);
				// Switches the SDK account, then clears the flag and sends the game back to its
				// login screen.
				islogin = false;
				guajiJni.gotoLogin();
			}
		});
	}

	/*
	 * id: 商品序号，金额和名称取自pay_fee、pay_subject
	 * */
	public void pay(final int id) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// id indexes both arrays at the same position, e.g. id 2 takes the third fee and
				// the third subject; an id past either array throws.
				String fee = mActivity.getResources().getStringArray(R.array.pay_fee)[id];
				String subject = mActivity.getResources().getStringArray(R.array.pay_subject)[id];
				// A random UUID without dashes gives a new 32-character hex order id for every
				// payment.
				String vorderid = UUID.randomUUID().toString().replace("-", "");
				AnFanPayMainFx.toAnFanPay(mActivity, fee, "http://gamehost.example/payNotify.php", vorderid, subject, extData);
			}
		});
	}

	//角色信息，随订单一起提交
	public void doSetExtData(String roleInfo) {
		// Kept until replaced and sent as the extra data of every later pay call.
		extData = roleInfo;
	}

	public void doExit() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mActivity)
						.setTitle("退出游戏")
						.setMessage("确定要退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button finishes the activity; cancel just
								// closes the dialog.
								mActivity.finish();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
