/*
 * Singleton that drives the server-list download and the APK update check through a Handler, which
 * turns integer codes carried in Message.obj into state changes and dialogs. dowServerList posts
 * code 0, and the handler then calls dowServerCfg. That method shows a progress dialog, marks the
 * state as downloading, and fetches the XML on a worker thread; it saves the file to the Cocos2d-x
 * writable path and posts 1 on success or 2 on failure. Code 1 records success and tells native
 * code to refresh its list, while code 2 shows a blocking quit-or-retry dialog. setActivity must
 * be called before isNet or before any dialog button runs.
 */
package meltazo.guaji;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ljapps.p1687.R;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxHelper;

public class gameMger {
	
	private static gameMger _Instance=new gameMger();
	public static gameMger instance() {
		return _Instance;
	}
	private final static String TAG = "gameMage";
	private GuaJi mActivity=null;
	 
	public  void setActivity(GuaJi activity){mActivity=activity;}
	public GuaJi getActivity(){ return mActivity;}
	
	
	public static String uid = "";
	
	public final static int DOWSERVERLIST = 0;
	public final static int DOWSERVERLIST_OK = 1;
	public final static int DOWSERVERLIST_NO = 2;
	public static final int DOW_APK = 3;
	
	
	public int getDowServerStatus(){return serverListStatus;}
	
	/**
	 * Starts as DOWSERVERLIST_NO so the first request really downloads; after that it is only
	 * written on the handler's thread, and the worker thread only posts codes.
	 */
	private int serverListStatus = DOWSERVERLIST_NO;
	
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that initialises this
	 * class; the dialogs and toasts below need that thread to be the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every sender must put an Integer in obj; anything else makes this cast or unboxing
			// throw.
			int ret = (Integer)msg.obj;
			switch(ret){
			// Code 0 does not always start a download; dowServerCfg decides from the current
			// state.
			case DOWSERVERLIST:
				dowServerCfg();
				break;
			case DOWSERVERLIST_OK:
				serverListStatus = DOWSERVERLIST_OK;
				guajiJni.refServerList();
				break;
			case DOWSERVERLIST_NO:{
				serverListStatus = DOWSERVERLIST_NO;
				// Builds the dialog on the Cocos2d-x context rather than mActivity; it cannot be
				// cancelled, so the player must choose quit or retry.
				Builder builder = new Builder(GuaJi.getContext());
				builder.setTitle(R.string.message);
	            builder.setMessage(R.string.dowServer_Err);
	            builder.setCancelable(false);
				
				builder.setPositiveButton("退出游戏", new OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	mActivity.finish();
		            }
		        });
				
				// Retry posts code 0 again; the state is now DOWSERVERLIST_NO, so dowServerCfg
				// starts a fresh download.
				builder.setNegativeButton("重新加载", new OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	Message msg = new Message();
		            	msg.obj = DOWSERVERLIST;
		            	sendMessge(msg);
		            }
		        });
				AlertDialog dialog = builder.create();
				dialog.show();
			}
				break;
			case DOW_APK:
				UpdataApk dataapk = new UpdataApk();
				dataapk.UpdateManager(mActivity);
				dataapk.checkUpdateInfo();
				break;
			// Codes 4 and 5 only reset the state and show a toast; neither offers a retry.
			case 4:
				serverListStatus = DOWSERVERLIST_NO;
				Toast.makeText(mActivity, "获取失败",Toast.LENGTH_SHORT).show();
				break;
			case 5:{
				serverListStatus = DOWSERVERLIST_NO;
				Toast.makeText(mActivity, "下载异常",Toast.LENGTH_SHORT).show();
				break;}
			}
			
		}
	};
	
	/**
	 * Callable from any thread, because the message is handled on the handler's looper.
	 */
	public void sendMessge(Message msg){handler.sendMessage(msg);}
	
	/*
	 * 从服务器下载服务器列表配置
	 * */
	public void dowServerList(){
		Message msg = new Message();
    	msg.obj = DOWSERVERLIST;
    	sendMessge(msg);
	}
	public void dowApk(){
		Message msg = new Message();
    	msg.obj = DOW_APK;
    	sendMessge(msg);
	}

	private void dowServerCfg(){
		// Drops the request while a download is in flight, so repeated calls never start two
		// threads.
		if(serverListStatus == DOWSERVERLIST)
			return;
		
		// Once a download has succeeded, the list is not fetched again; code 1 is re-posted so
		// native code refreshes from the saved file.
		if(DOWSERVERLIST_OK == serverListStatus){
			Message msg = new Message();
        	msg.obj = DOWSERVERLIST_OK;
        	sendMessge(msg);
        	return;
		}
		
		
		final ProgressDialog dialog =  ProgressDialog.show(GuaJi.getContext(), "", "加载服务器列表...", true);
		dialog.setCancelable(false);
		
		// Set before the thread starts, so a request that arrives in the meantime is stopped by
		// the first check.
		serverListStatus = DOWSERVERLIST;
		// 下载和保存放在子线程，结果通过handler发回主线程
		new Thread() {
			public void run() {
		try {
			
			final String urlStr = "http://gamehost.example/serverCfgAnd.xml";
			
			String result ="";
			BufferedReader in = null;
			try {
				URL realUrl = new URL(urlStr);
				// 打开和URL之间的连接
				URLConnection connection = realUrl.openConnection();
				// 设置通用的请求属性
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("user-agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
				// 建立实际的连接
				connection.connect();
				// 定义 BufferedReader输入流来读取URL的响应
				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String line;
				// readLine strips line endings, so the lines are joined with no separators;
				// "<a>\n<b>" is saved as "<a><b>".
				while ((line = in.readLine()) != null) {
					result += line;
				}
				if (seveFile("serverCfg2.xml", result)) {
					Message msg = new Message();
		        	msg.obj = DOWSERVERLIST_OK;
		        	sendMessge(msg);
					dialog.dismiss();
				} else {
					// Turns a failed save into an exception so it takes the same path as a network
					// failure and posts code 2.
					throw new IOException("serverCfg2.xml not saved");
				}

			} catch (Exception e) {
				System.out.println("发送GET请求出现异常！" + e);
				e.printStackTrace();
				Message msg = new Message();
	        	msg.obj = DOWSERVERLIST_NO;
	        	sendMessge(msg);
				dialog.dismiss();
			} finally {// 使用finally块来关闭输入流
				// Closes the reader whether the request succeeded or failed; a close error is only
				// printed.
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {

					e2.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Covers anything thrown outside the inner try, which posts code 5 instead of 2.
			e.printStackTrace();
			dialog.dismiss();
			Log.d(gameMger.TAG,"下载失败");
			Message msg = new Message();
        	msg.obj = 5;
        	sendMessge(msg);
        	dialog.dismiss();
		}
			}
		}.start();
	}
	
	/**
	 * Overwrites the named file under the writable path and returns true only if both the write
	 * and the close succeed; the whole content is also logged.
	 */
	boolean seveFile(String FileName, String FileText) {
		boolean isSevedb = false;
		try {
			String newFileName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + FileName;
			Log.d(gameMger.TAG,FileText);
			FileWriter fw = new FileWriter(newFileName);
			try {
				fw.write(FileText);
			} finally {
				// Closing in finally releases the file even when the write throws; a close failure
				// still counts as a failed save.
				fw.close();
			}
			isSevedb = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSevedb;
	}
	
	/*
	 * 判断是否联网
	 */
	public boolean isNet(){
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline. In that case this returns false at once, without waiting for the dialog, and
		// the confirm button finishes the activity.
		boolean isNet = false;
	    ConnectivityManager cm = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo ni = cm.getActiveNetworkInfo(); 
	    if(ni != null && ni.isAvailable() ){
	        isNet =true;   
	    }else{
	        AlertDialog.Builder builder=new Builder(mActivity);
	        builder.setTitle("网络连接失败");
	        builder.setCancelable(false);
	        
	        TextView textView =new TextView(mActivity); 
	        textView.setText("确认网络连接是否正常"); 
	        builder.setView(textView); 
			
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) 
				{
					mActivity.finish();
				}
	        });
	        builder.create().show();
	    } 
	    return isNet; 
	}

}
