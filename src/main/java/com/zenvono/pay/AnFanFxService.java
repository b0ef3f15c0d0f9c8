/*
 * Runs a draggable floating button in an overlay window for as long as the service lives.
 * createFloatView adds the layout to the WindowManager as a non-focusable phone-type window at
 * (0,120) and wires the listeners. lay is the pop-up menu, and it starts hidden along with lay2
 * and the side image. A drag that ends with ACTION_UP snaps the window to the left edge and sends
 * message 1 to handler, which schedules a MyTimerTask on timer three seconds later. The task sends
 * message 2, which swaps the button for sideImg unless the menu is open. Tapping sideImg brings
 * the button back, and onDestroy removes the window and cancels the timer.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

//创建浮动窗口设置布局参数的通常方法
public class AnFanFxService extends Service {

	private static final String TAG = "FxService";

	//定义浮动窗口布局
	private RelativeLayout mFloatLayout;
	private ImageView mFloatView;
	private ImageView sideImg;
	private LinearLayout lay,lay1,lay2;

	private WindowManager.LayoutParams wmParams;
	//浮动窗口所在的WindowManager
	private WindowManager mWindowManager;

	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		//获取的是WindowManager
		mWindowManager = (WindowManager)getApplication().getSystemService(WINDOW_SERVICE);
		// 系统提示类型，重要
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// 格式
		wmParams.format = PixelFormat.RGBA_8888;
		// 不能获得焦点
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 使浮动窗口在左边
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 设置窗口初始停靠位置.
		wmParams.x = 0;
		wmParams.y = 120;
		// 设置悬浮窗口长宽数据  
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(getApplication());
		//加载浮动窗口布局
		mFloatLayout = (RelativeLayout) inflater.inflate(AnFanResourceUtil.getLayoutId(this, "anfan_float_layout"), null);
		mWindowManager.addView(mFloatLayout, wmParams);
		//浮动窗口按钮
		mFloatView = (ImageView)mFloatLayout.findViewById(AnFanResourceUtil.getId(this, "anfan_img1"));
		//紧贴在两边的图片
		sideImg = (ImageView)mFloatLayout.findViewById(AnFanResourceUtil.getId(this, "anfan_img2"));
		//外层线性布局
		lay = (LinearLayout)mFloatLayout.findViewById(AnFanResourceUtil.getId(this, "anfan_floatlay"));
		
		lay1 = (LinearLayout)mFloatLayout.findViewById(AnFanResourceUtil.getId(this, "anfan_lay1"));
		lay2 = (LinearLayout)mFloatLayout.findViewById(AnFanResourceUtil.getId(this, "anfan_lay2"));
		lay2.setVisibility(View.GONE);
		sideImg.setVisibility(View.GONE);
		lay.setVisibility(View.GONE);

		// Measuring with unspecified specs fills the measured width and height, which the drag
		// code uses to centre the button under the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec  
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		//添加移动事件
		mFloatView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Dragging only works while the menu is hidden. The button is centred on the touch
				// point and raised 25 pixels, so a touch at raw (300, 500) on a 100×80 button
				// gives x=250, y=435.
				if(!lay.isShown())
				{
				//实际移动距离，设置为距离底下-25像素的位置
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2-25;
				//更新位置 
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				if(event.getAction() == MotionEvent.ACTION_UP){
					gunSide();
				} 
				}
				// Returning false lets the click listener still receive taps.
				return false;
			}

		});
		
		mFloatView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lay.isShown()){
                    lay.setVisibility(View.GONE);
                    // Closing the menu restarts the three-second wait before the button collapses
                    // to the side image.
                    handler.sendEmptyMessage(1);
				}
				else{
					lay.setVisibility(View.VISIBLE);
				}
			}
		});
//账号信息点击事件
				lay1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//登录判断
						if(!AnFanUserInfo.getInstance().isDL())
						{
							// The toast uses the activity kept in AnFanActNow, so one must have
							// been stored before this tap.
							Toast.makeText(AnFanActNow.getInstance().getActivity(), "登录后才能查看账号信息", Toast.LENGTH_SHORT).show();
						}
						else{
							Intent i=new Intent(AnFanFxService.this, AnFanManager.class);
							// A Service has no task of its own, so the new-task flag is needed to
							// start an activity from it.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}

					}
				});
//活动页面点击事件
				lay2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(AnFanFxService.this, DtcqActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});
				
				sideImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sideImg.setVisibility(View.GONE);
						mFloatView.setVisibility(View.VISIBLE);
					}
				});
	}

	
	/**
	 * 紧贴两边
	 */
	private void gunSide(){
		// Reads the screen metrics through the activity held in AnFanActNow, so that activity must
		// be set before the first drag ends.
		Activity act = AnFanActNow.getInstance().getActivity();
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//贴到左边
		wmParams.x = 0;
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		//3秒后收起为侧边图片
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		handler.removeMessages(1);
		timer.cancel();

	}

	@SuppressLint("HandlerLeak")
	private  Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cancelling the previous task lets only the latest request fire, so repeated
				// drags within three seconds keep pushing the collapse back.
				if(timeTask != null){
					timeTask.cancel();
				}
				timeTask = new MyTimerTask();
				timer.schedule(timeTask, 3000);
				break;
			case 2:
				// The collapse is skipped if the menu was opened during the wait.
				if(!lay.isShown()){
					sideImg.setVisibility(View.VISIBLE);
					mFloatView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private Timer timer = new Timer();
	private TimerTask timeTask;
	private class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// Timer runs its tasks on its own thread, so the view change is posted to the handler
			// and runs on the main thread.
			handler.sendEmptyMessage(2);
		}

	}
}
