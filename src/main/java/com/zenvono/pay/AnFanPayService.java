/*
 * Polls the server for the status of each pending order held in the static AnFanUserInfo.list and
 * reports the ones that are paid. onStart sends one ZenvonoServerAPI.OrderInfo query per order,
 * and the replies are delivered to MyHandler. A success reply removes the matching order, posts a
 * notification and calls the static OnPaySuc callback. Any other reply raises each order's "count"
 * and drops orders that have reached 20. While orders remain, SeeThread repeats the queries every
 * 30 seconds, and onDestroy interrupts it.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AnFanPayService extends Service {
	private MyHandler handler;
	private SeeThread thread;
	/**
	 * The callback is static, so the one set through setOnPaySuc applies to every instance. It
	 * must be set before a success reply arrives, because it is called without a null check.
	 */
	private static OnPaySuc onPaySuc;
	@Override
	public void onCreate() {
		super.onCreate();
		handler=new MyHandler();
		// The thread is created but not started, so isAlive is false until MyHandler starts a
		// fresh one. A finished Thread cannot be restarted, which is why a new SeeThread is built
		// each time.
		thread=new SeeThread();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		int n=AnFanUserInfo.list.size();
		for(int i=0;i<n;i++)
		{
			ZenvonoServerAPI.OrderInfo(handler, AnFanUserInfo.list.get(i));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thread.interrupt();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s=msg.getData().getString("data");
			switch (msg.what) {
			case ZenvonoServerAPI.ORDER_STATUS_SUCCESS:
				try {
					JSONObject jo=new JSONObject(s);
					String sn=jo.getString("sn");
					for(int i=0;i<AnFanUserInfo.list.size();i++)
					{
						// containsValue matches sn against every value in the order map, not
						// against one named key.
						if(AnFanUserInfo.list.get(i).containsValue(sn))
						{
							AnFanUserInfo.list.remove(i);
							if(AnFanUserInfo.list.size()>0)
							{
								if(!thread.isAlive())
								{
									thread=new SeeThread();
									thread.start();
								}
							}
							//发通知提醒用户已经支付成功
							NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
							int icon=AnFanResourceUtil.getDrawableId(AnFanPayService.this,"anfan_ico");        //定义状态栏的图标  
							CharSequence tickerText="支付成功";       //显示在状态栏的信息  
							long when=System.currentTimeMillis();  
							Notification notification=new Notification(icon,tickerText,when);  
							notification.flags|=Notification.FLAG_AUTO_CANCEL;  
							RemoteViews contentView=new RemoteViews(AnFanPayService.this.getPackageName(),AnFanResourceUtil.getLayoutId(AnFanPayService.this,"anfan_notification_layout"));  
							contentView.setImageViewResource(AnFanResourceUtil.getId(AnFanPayService.this,"anfan_noti_imageView"),AnFanResourceUtil.getDrawableId(AnFanPayService.this,"anfan_ico"));  
							contentView.setTextViewText(AnFanResourceUtil.getId(AnFanPayService.this,"anfan_noti_textView"), "您的订单已支付成功");  
							notification.contentView=contentView;  
							notification.defaults=16;
							notification.defaults |= Notification.DEFAULT_SOUND; 
							notification.defaults |= Notification.DEFAULT_VIBRATE;
							// The fixed id 1 makes each new success replace the previous
							// notification.
							mNotificationManager.notify(1, notification);
							//接口回调
							onPaySuc.paySuc(sn);
							// This break leaves only the for loop, and the break after the catch
							// leaves the switch, so one reply removes at most one order.
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				// 每个待查订单的查询次数加一，达到20次的移出列表
				int index=0;
				try {
					while(index<AnFanUserInfo.list.size())
					{
						HashMap<String, String> m=AnFanUserInfo.list.get(index);
						// For counts "3" and "20", the first becomes "4" and the second is
						// removed. A missing or non-numeric count throws here; the catch then sets
						// that order's count to "1" and leaves the later orders untouched for this
						// reply.
						int count=Integer.parseInt(m.get("count"));
						if(count==20)
						{
							AnFanUserInfo.list.remove(index);
						}else{
							index++;
							m.put("count", ""+(count+1));
						}
					}
				} catch (Exception e) {
					HashMap<String, String> m=AnFanUserInfo.list.get(index);
					m.put("count", "1");
				}
				// 仍有待查订单且没有轮询线程时，开始轮询
				if(AnFanUserInfo.list.size()>0&&!thread.isAlive())
				{
					thread=new SeeThread();
					thread.start();
				}
				break;
			}
		}
	}
	public static void setOnPaySuc(OnPaySuc onpaySuc)
	{
		onPaySuc=onpaySuc;
	}
	public  interface OnPaySuc
	{
		void paySuc(String s);
	}
	private class SeeThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			// Queries all pending orders every 30 seconds (30000 ms) until the list is empty, or
			// until the service is destroyed. n is fixed at the start of each round, which holds
			// the list's lock so that no order is removed under it.
			while(AnFanUserInfo.list.size()>0)
			{
				synchronized (AnFanUserInfo.list) {
				int n=AnFanUserInfo.list.size();
				for(int i=0;i<n;i++)
				{
					ZenvonoServerAPI.OrderInfo(handler, AnFanUserInfo.list.get(i));
				}
				}
				try {
					sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
}
