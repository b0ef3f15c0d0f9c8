/*
 * Shows a pull-to-refresh list of entries fetched from a fixed endpoint and opens a detail screen
 * for a tapped entry. onActivityCreated and onRefresh send a request tagged 10, and onLoadMore
 * sends a paged request tagged 11. MyHandler has a case for each tag. JStoList turns each reply
 * into row maps and sets the shared isover flag, which decides whether loading more stays enabled.
 * After a code 10 reply, the list field is the same object the adapter holds, so appending to it
 * and notifying the adapter redraws the rows.
 */
package com.zenvono.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.NetworkThreadV3;
import com.zenvono.listview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTCQGL extends Fragment implements XListView.IXListViewListener{

	DtcqActivity activity;
	private Context con;
	/**
	 * Rows as maps with keys name, time and id; code 11 appends here because this is the object
	 * handed to AdaperNews.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private XListView listView;
	private MyHandler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (DtcqActivity) getActivity();
		con = getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The root view is read through the activity's fragments list at index 2 rather than
		// getView, so this fragment must sit at that index.
		View fragment = activity.fragments.get(2).getView();
		listView = (XListView) fragment.findViewById(AnFanResourceUtil.getId(con, "anfan_dtcq_gl_lv"));
		Map<String, String> m = new HashMap<String, String>();
		m.put("sn", "35");
		Map<String, String> m1 = new HashMap<String, String>();
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		handler = new MyHandler();
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 10).start();
		
	}
	
	// Handles responses delivered by NetworkThreadV3
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			// Code 10 replaces the list with a freshly parsed page and rebuilds the adapter; an
			// empty page only shows a toast.
			case 10:
				String s = msg.getData().getString("data");
				list = JStoList(s);
				initListView(list);
				listView.stopRefresh();
				break;
			// Code 11 appends the next page to the existing list, then disables loading more if
			// the isover value just parsed equals 1.
			case 11:
				s = msg.getData().getString("data");
				list.addAll(JStoList(s));
				ada.notifyDataSetChanged();
				if(isover == 1){
					listView.setPullLoadEnable(false);
					Toast.makeText(con, "亲，木有更多攻略了", 2000).show();
				}else{
					listView.setPullLoadEnable(true);
				}
				listView.stopLoadMore();
				break;
			}
			
		}
		
	}
	
	/**
	 * Offset sent as size with each load-more request: it starts at 0, grows by 10 before each
	 * onLoadMore request and is reset to 0 by onRefresh, so the third load-more after a refresh
	 * sends 30.
	 */
	private int size;
	/**
	 * Set from the isover field of each parsed reply; 1 disables pull-to-load, any other value
	 * enables it.
	 */
	private int isover;
	/**
	 * A new adapter is built on every call; the list parameter shadows the field and is what the
	 * click listener reads.
	 */
	private void initListView(final List<Map<String, String>> list){
		if(list.size() == 0){
			Toast.makeText(con, "暂时还没有新闻", 3000).show();
		}else{
			ada = new AdaperNews(con, list);
			listView.setAdapter(ada);
			listView.setPullRefreshEnable(true);
			
			if(isover == 1){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			listView.setXListViewListener(this);
			listView.setRefreshTime(AnFanPunF.getTime1());
			listView.setVisibility(View.VISIBLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(con,DTCQNewsAct.class);
					// The click position is one ahead of the list index, so position 1 reads entry
					// 0.
					i.putExtra("title", list.get(position-1).get("name"));
					i.putExtra("id", list.get(position-1).get("id"));
					i.putExtra("time", "发布时间："+list.get(position-1).get("time"));
					con.startActivity(i);
				}
				
			});
		}
	}

	/**
	 * Maps title, inputtime and id of each element of the list array to name, time and id, and
	 * sets isover. On a JSONException the error is printed and the rows built so far are returned,
	 * so a reply without list gives an empty page and leaves isover unchanged.
	 */
	private List<Map<String, String>> JStoList(String s){
		List<Map<String, String>> lis = new ArrayList<Map<String, String>>();
		try{
			JSONObject jo = new JSONObject(s);
			JSONArray ja = jo.getJSONArray("list");
			isover = jo.getInt("isover");
			int n = ja.length();
			for (int i = 0; i < n; i++){
				Map<String, String> m = new HashMap<String, String>();
				JSONObject jo2 = ja.optJSONObject(i);
				m.put("name", jo2.getString("title"));
				m.put("time", jo2.getString("inputtime"));
				m.put("id", jo2.getString("id"));
				lis.add(m);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return lis;
	}
	
	
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AnFanResourceUtil.getLayoutId(activity, "anfan_dtcq_gl"), container, false);
	}

	/**
	 * Treats the text as seconds: "86400" becomes 86,400,000 ms, one day after the epoch,
	 * formatted as yyyy-MM-dd in the default zone; non-numeric text throws NumberFormatException.
	 */
	public String getTime(String time){
		long timeLong=Long.parseLong(time);
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(timeLong*1000);
		String sDateTime = sdf.format(dt);
		return sDateTime;
	}
	
	
	@Override
	public void onRefresh() {
		Map<String, String> m = new HashMap<String, String>();
		Map<String, String> m1 = new HashMap<String, String>();
		// Clearing and notifying empties the view at once, before the code 10 reply supplies new
		// rows.
		list.clear();
		ada.notifyDataSetChanged();
		size = 0;
		m.put("sn", "35");
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 10).start();
	}

	@Override
	public void onLoadMore() {
		Map<String, String> m = new HashMap<String, String>();
		Map<String, String> m1 = new HashMap<String, String>();
		size = size + 10;
		m.put("sn", "35");
		m1.put("size", size+"");
		m1.put("id", "213");
		m.put("info", new JSONObject(m1).toString());
		new NetworkThreadV3("http://www.gamecenter.example/index.php", m, handler, 11).start();
	}
	
	
	
	private AdaperNews ada;
	private class AdaperNews extends BaseAdapter {

		private Context con;
		private List<Map<String, String>> list;
		
		public AdaperNews(Context con, List<Map<String, String>> list) {
			this.con = con;
			this.list = list;
		}
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> m = list.get(position);
			Viewholder holder ;
			if(convertView == null){
				holder = new Viewholder();
				convertView = LayoutInflater.from(con).inflate(AnFanResourceUtil.getLayoutId(activity, "anfan_dtcq_gl_item"), null);
				holder.name = (TextView) convertView.findViewById(AnFanResourceUtil.getId(activity, "anfan_dtcq_gl_title"));
				holder.time = (TextView) convertView.findViewById(AnFanResourceUtil.getId(activity, "anfan_dtcq_gl_time"));
				holder.img = (ImageView) convertView.findViewById(AnFanResourceUtil.getId(activity, "anfan_dtcq_gl_img"));
				convertView.setTag(holder);
			}else {
			holder = (Viewholder) convertView.getTag();  
			}
			holder.name.setText(m.get("name"));
			holder.time.setText("发布时间:"+ '\t' + m.get("time"));
			// Only positions 0 to 2 show the image; both branches set visibility because a
			// recycled row may carry the other state.
			if(position > 2){
				holder.img.setVisibility(View.INVISIBLE);
			}else{
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageResource(AnFanResourceUtil.getDrawableId(con, "anfan_xin"));
			}
			return convertView;
		}
	class Viewholder{
		TextView name;
		TextView time;
		ImageView img;
	}
		
	}
}
