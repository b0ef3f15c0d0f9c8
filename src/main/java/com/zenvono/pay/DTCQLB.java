/*
 * Lists gift packs from a fixed endpoint in a pull-to-refresh list and lets a user claim one with
 * a button on its row. onActivityCreated sends the first request, and MyHandler handles code 10
 * (first page or refresh), code 11 (next page) and code 1 (claim reply). MyAdapte holds no list of
 * its own and reads the outer list field on each call. Because of that, case 10 can swap in a new
 * list object and case 11 can append to it. A successful claim reply is decrypted through Rsa,
 * copied to the clipboard and shown in a dialog.
 */
package com.zenvono.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.NetworkThreadV3;
import com.zenvono.listview.Rsa;
import com.zenvono.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTCQLB extends Fragment implements XListView.IXListViewListener{
	private DtcqActivity activity;
	private Context con;
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>(); 
	private XListView listView;
	private MyHandler handler = new MyHandler();
	/**
	 * Created once with the fragment; since it reads the list field, it always shows whichever
	 * list object is current.
	 */
	private MyAdapte ada = new MyAdapte();
	private AnFanUserInfo info;
	private String imei;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (DtcqActivity) getActivity();
		con = getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		// Kept for the body of the claim request built in MyAdapte.
		imei = telephonyManager.getDeviceId();
		// The root view is looked up through the activity's fragments list at index 0, so this
		// fragment must sit at that index.
		View fragment = activity.fragments.get(0).getView();
		listView = (XListView) fragment.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_lb_lv"));
		
		Map<String, String> m = new HashMap<String, String>();
		m.put("sn", "8");
		Map<String, String> m1 = new HashMap<String, String>();
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		info = AnFanUserInfo.getInstance();
		handler = new MyHandler();
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 10).start();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AnFanResourceUtil.getLayoutId(con, "anfan_dtcq_lb"), container,false);
	}
	
	/**
	 * isover comes from each parsed reply and 1 turns pull-to-load off; size is the paging offset,
	 * reset to 0 by onRefresh and raised by 10 before each load-more, so the second load-more
	 * sends 20.
	 */
	private int isover;
	private int size;
	
	@Override
	public void onRefresh() {
		Map<String, String> m = new HashMap<String, String>();
		Map<String, String> m1 = new HashMap<String, String>();
		list.clear();
		ada.notifyDataSetChanged();
		size = 0;
		m.put("sn", "8");
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 10).start();
	}

	@Override
	public void onLoadMore() {
		Map<String, String> m = new HashMap<String, String>();
		Map<String, String> m1 = new HashMap<String, String>();
		size = size + 10;
		m.put("sn", "8");
		m1.put("size", size+"");
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 11).start();
	}
	
	
	//解析返回的JSon数据
	private List<Map<String, String>> JStoList(String s){
		// Maps haoname, haoid, remain and total of each list element to name, haoid, remain and
		// total, and sets isover; a JSONException is printed and the rows built before it are
		// returned, so a reply without list gives an empty page.
		List<Map<String, String>> lis = new ArrayList<Map<String, String>>();
		try{
			JSONObject jo = new JSONObject(s);
			JSONArray ja = jo.getJSONArray("list");
			isover = jo.getInt("isover");
			int n = ja.length();
			for (int i = 0; i < n; i++){
				Map<String, String> m = new HashMap<String, String>();
				JSONObject jo2 = ja.optJSONObject(i);
				m.put("name", jo2.getString("haoname"));
				m.put("haoid", jo2.getString("haoid"));
				m.put("remain", jo2.getString("remain"));
				m.put("total", jo2.getString("total"));
				lis.add(m);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return lis;
	}
	
	
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s;
			switch (msg.what) {
			case 10:
				s = msg.getData().getString("data");
				// Parses like JStoList but into a new list object assigned to the field, which the
				// adapter sees because it reads the field.
				list = new ArrayList<Map<String,String>>();
				try{
					JSONObject jo = new JSONObject(s);
					JSONArray ja = jo.getJSONArray("list");
					isover = jo.getInt("isover");
					int n = ja.length();
					for (int i = 0; i < n; i++){
						Map<String, String> m = new HashMap<String, String>();
						JSONObject jo2 = ja.optJSONObject(i);
						m.put("name", jo2.getString("haoname"));
						m.put("haoid", jo2.getString("haoid"));
						m.put("remain", jo2.getString("remain"));
						m.put("total", jo2.getString("total"));
						list.add(m);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				// An empty page only shows a toast and leaves the adapter unset.
				initListView(list);
				listView.stopRefresh();
				break;
			case 11:
				s = msg.getData().getString("data");
				list.addAll(JStoList(s));
				ada.notifyDataSetChanged();
				if(isover == 1){
					listView.setPullLoadEnable(false);
					Toast.makeText(con, "亲，木有更多礼包了", 2000).show();
				}else{
					listView.setPullLoadEnable(true);
				}
				listView.stopLoadMore();
				break;
			// Code 1 is the claim reply: with isget true, cardinfo is decrypted with
			// Rsa.decryptByPublic and copied, and received equal to 1 reports an earlier claim,
			// otherwise success; with isget false, cardinfo is shown as plain text in a failure
			// dialog.
			case 1:
				s = msg.getData().getString("data");
				ClipboardManager cmb = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
				try{
					JSONObject jo = new JSONObject(s);
					boolean isget = jo.getBoolean("isget");
					int recevied = jo.getInt("received");
					AlertDialog.Builder db = new AlertDialog.Builder(con);
					if(isget){
						String jihuoma =Rsa.decryptByPublic(jo.getString("cardinfo"));
						cmb.setText(jihuoma);
						if(recevied == 1){
							db.setTitle("领取失败！");
							db.setMessage("您已领取过此礼包,卡号："+jihuoma+"\n"+"卡号已复制，请在游戏中礼包兑换处直接粘贴使用");
						}else{
							db.setTitle("领取成功！");
							db.setMessage("卡号："+jihuoma+"\n"+"卡号已复制，请在游戏中礼包兑换处直接粘贴使用");
						}
					}else{
						db.setTitle("领取失败！");
						db.setMessage(jo.getString("cardinfo"));
					}
					db.setNegativeButton("确定", null);
					db.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			}
		}
		
	}

	
	private void initListView(final List<Map<String, String>> list){
		if(list.size() == 0){
			Toast.makeText(con, "暂时还没有礼包", Toast.LENGTH_LONG).show();
		}else{
			// The same adapter instance is set each time a non-empty page arrives.
			listView.setAdapter(ada);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			listView.setPullRefreshEnable(true);
			if(isover == 1){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			listView.setXListViewListener(this);
			listView.setRefreshTime(AnFanPunF.getTime1());
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private class MyAdapte extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(con).inflate(AnFanResourceUtil.getLayoutId(con, "anfan_dtcq_lb_item"), null);
			}
			TextView name = (TextView) convertView.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_lb_item_title"));
			TextView sheng = (TextView) convertView.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_lb_item_num2"));
			TextView total = (TextView) convertView.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_lb_item_num1"));
			total.setText(list.get(position).get("total"));
			name.setText(list.get(position).get("name"));
			sheng.setText(list.get(position).get("remain"));
			Button b = (Button) convertView.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_lb_item_btn"));
			// A new listener is attached on each bind and captures this row's position, so a
			// recycled view claims the item it now shows.
			b.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// When info.isDL() is false only a toast is shown and no request is sent.
					if(info.isDL()){
						Map<String, String> map = new HashMap<String, String>();
						map.put("sn", "58");
						Map<String, String> m1 = new HashMap<String, String>();
						Map<String, String> m2 = new HashMap<String, String>();
						m1.put("haoid", list.get(position).get("haoid"));
						m1.put("imei", imei);
						m1.put("username", info.getUserName());
						// haoid, imei and username are serialised to JSON, encrypted with
						// Rsa.encryptByPublic and sent as content inside info; code 1 routes the
						// reply to the claim branch.
						m2.put("content", Rsa.encryptByPublic(new JSONObject(m1).toString()));
						map.put("info", new JSONObject(m2).toString());
						handler = new MyHandler();
						new NetworkThreadV3("http://www.gamecenter.example/index.php", map, handler, 1).start();	
					}else{
						Toast.makeText(con, "请登录后领取", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			return convertView;
		}
		
	}
	
	

}
