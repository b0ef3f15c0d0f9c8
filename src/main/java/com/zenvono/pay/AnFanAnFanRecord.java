/*
 * Shows the current user's order history. onCreate builds a request from the user's uid and the
 * vid, signs the sorted key=value string with the user's private key through Rsa1, shows a
 * progress dialog and calls ZenvonoServerAPI.OrderList on a worker thread. The reply reaches
 * MyHandler on the main thread. MyHandler dismisses the dialog and then either toasts a refusal or
 * parses the order array into list and binds MyAda to the ListView. MyAda reads the shared list
 * directly, so list must be filled before the adapter is set.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.Rsa1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnFanAnFanRecord extends Activity {
	
	private List<Map<String, String>> list;
	
	ListView lv;
	TextView back;
	/**
	 * Created while the activity is constructed on the main thread, so OrderList's replies are
	 * handled there and may touch views.
	 */
	private MyHandler handler=new MyHandler();
	private ProgressDialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_anfan_record"));
		back=(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_anfan_record_back"));
		lv=(ListView) findViewById(AnFanResourceUtil.getId(this, "anfan_anfan_record_lv"));
		prodia=new ProgressDialog(this);
		prodia.setMessage("加载中...");
		back.setOnClickListener(new back());
		list=new ArrayList<Map<String,String>>();
		
		
		// The same map is sent to the server, so sign is added only after the signing string is
		// built and is not itself part of what is signed.
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("uid", AnFanUserInfo.getInstance().getUid());
		map.put("vid", AnFanPunF.getVid(this));
		// 按参数名排序后拼接签名内容
		TreeMap<String, String> map1=new TreeMap<String, String>(map);
		StringBuffer sb=new StringBuffer();
		// With uid 42 and vid 7 the loop yields "uid=42&vid=7&", and deleteCharAt drops the
		// trailing ampersand; the map always holds two keys here, so sb is never empty at that
		// point.
		for(String key:map1.keySet()){
			sb.append(key+"="+map1.get(key)+"&");		
		}
		sb.deleteCharAt(sb.length()-1);
		String sign = Rsa1.sign(sb.toString(), AnFanUserInfo.getInstance().getPrivateKey());
		map.put("sign", sign);
			
		// The dialog is shown before the thread starts, so the handler's dismiss always has an
		// open dialog to close.
		prodia.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ZenvonoServerAPI.OrderList(handler, map);
			}
		}).start();
		
	}
	public class back implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			AnFanAnFanRecord.this.finish();
		}
	}
	
	private class MyAda extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the order map; getView reads list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> m=list.get(position);
			// Reuses a recycled row when one is given, but the five TextViews are looked up again
			// on every call.
			if(convertView==null){
				convertView=LayoutInflater.from(AnFanAnFanRecord.this).inflate(AnFanResourceUtil.getLayoutId(AnFanAnFanRecord.this, "anfan_anfan_record_item"), null);
			}
			TextView tv1,tv2,tv3,tv4,tv5;
			tv1=(TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanAnFanRecord.this, "anfan_anfan_record_name"));
			tv2=(TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanAnFanRecord.this, "anfan_anfan_record_status"));
			tv3=(TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanAnFanRecord.this, "anfan_anfan_record_resouce"));
			tv4=(TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanAnFanRecord.this, "anfan_anfan_record_anfannum"));
			tv5=(TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanAnFanRecord.this, "anfan_anfan_record_time"));
			
			tv1.setText(m.get("name"));
			// Status "1" shows as paid; any other value shows as in progress.
			if(m.get("status").equals("1"))
			{
				tv2.setText("支付完成");
			}
			else
			{
				tv2.setText("支付中");
			}
			tv3.setText(m.get("payname"));
			tv4.setText(m.get("orderid"));
			tv5.setText(m.get("time"));
			return convertView;
		}
		
	}
	
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s = msg.getData().getString("data");

			// Dismissed for every message code, so the dialog also closes on codes the switch
			// ignores.
			prodia.dismiss();
			switch (msg.what) {
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanAnFanRecord.this, "拒绝服务：" + s, Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.PAY_LOG_SUC:
				try {
					// PAY_LOG_SUC carries a JSON array of orders. Each element needs all six keys,
					// or getString throws and the adapter is not set for this reply.
					JSONArray ja = new JSONArray(s);
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						Map<String, String> m = new HashMap<String, String>();
						JSONObject jo = ja.optJSONObject(i);
						m.put("name", jo.getString("subject"));
						m.put("fee", jo.getString("fee"));
						m.put("status", jo.getString("status"));
						m.put("orderid", jo.getString("order_id"));
						m.put("time", jo.getString("createTime"));
						m.put("payname", jo.getString("paymentMethod"));
						list.add(m);
					}
					lv.setAdapter(new MyAda());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
