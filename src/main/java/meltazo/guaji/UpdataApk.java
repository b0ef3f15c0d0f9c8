/*
 * Checks a text file on the game server for a newer version code and, if one exists, asks the
 * user, then downloads and installs the APK. checkUpdateInfo reads the file on a worker thread,
 * the download runs on another, and the dialogs, progress updates and install are posted to the
 * main looper through mHandler. apkUrl is written by the check thread and read by the download
 * thread, and mProgress is shared between the download thread and the main looper. UpdateManager
 * must be called first, because every later step uses the context it stores. Failures go to
 * gameMger as a message carrying a code.
 */
package meltazo.guaji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxHelper;

/*
 * 检查服务器上的版本，有新版本时下载并安装APK
 * */
public class UpdataApk {

	private static final String VERSION_URL = "http://gamehost.example/versionAnd.txt";
	private Context mContext;
	private String apkUrl;
	private ProgressDialog mProgress;
	/**
	 * Bound to the main looper, so worker threads can post UI work through it whichever thread
	 * created this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(VERSION_URL).openStream()));
					// The file's first line must be an integer version code and its second the APK
					// URL; a missing line or a non-number lands in the catch.
					final int newVersion = Integer.parseInt(in.readLine().trim());
					apkUrl = in.readLine().trim();
					in.close();
					// Compared with this app's versionCode, e.g. 12 on the server against 11
					// installed shows the dialog, while an equal or lower number does nothing.
					int curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					if (newVersion > curVersion) {
						mHandler.post(new Runnable() {
							public void run() {
								showNoticeDialog();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendFail(4);
				}
			}
		}).start();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("有最新的软件包，请下载更新")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void downloadApk() {
		mProgress = new ProgressDialog(mContext);
		mProgress.setTitle("正在下载更新");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setCancelable(false);
		mProgress.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					URLConnection conn = new URL(apkUrl).openConnection();
					// -1 when the server sends no length, in which case progress stays 0.
					final int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Always the same file name in the cocos2d-x writable path, so a new download
					// overwrites the old one.
					final File apkFile = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "update.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					while ((n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						// 100L makes the product long so large files don't overflow int; e.g.
						// 1,500,000 of 6,000,000 bytes gives 25.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
					fos.close();
					// 安装程序是另一个应用，须能读到私有目录中的APK
					apkFile.setReadable(true, false);
					is.close();
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.dismiss();
							installApk(apkFile);
						}
					});
				} catch (Exception e) {
					// The progress dialog is dismissed on the main looper before the failure is
					// reported.
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.dismiss();
						}
					});
					sendFail(5);
				}
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start from a context that is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	private void sendFail(int what) {
		Message msg = new Message();
		// The code rides in msg.obj: 4 from a failed check, 5 from a failed download.
		msg.obj = what;
		gameMger.instance().sendMessge(msg);
	}
}
