/*
 * Shows a list of payment records, each with a description, payment method, time, two numbers and
 * a status. showlist fills userinfos with fixed UserInfo entries and binds them to the ListView
 * through GameRecordsAdapter. The adapter copies each entry's fields into six TextViews, which it
 * caches in a ViewHolder, and maps the numeric status to a label. The back control finishes the
 * activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AnFanGameRecord extends Activity {

	TextView back;
	ListView lv;
	/**
	 * Built in showlist, then passed to the adapter, which keeps the same list.
	 */
	private ArrayList<UserInfo> userinfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_game_record"));
		
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_game_record_back"));
		lv = (ListView) findViewById(AnFanResourceUtil.getId(this, "anfan_game_record_lv"));
		back.setOnClickListener(new back());
		showlist();
		lv = (ListView) findViewById(AnFanResourceUtil.getId(this, "anfan_game_record_lv"));
	}
	/**
	 * show gamerecord list
	 */
	public void showlist(){
		
		userinfos= new ArrayList<UserInfo>();
		// i runs from 0 to 3, which is four passes of three entries each. The list ends with 12
		// rows whose statuses repeat 0, 1, 2.
		for (int i = 0; i <=3; i++) {
			UserInfo user1 = new UserInfo("F币充值15个,15.0元,","支付宝支付," , "\t2014-04-10 15:35" , "\t44DDDASDDIRT" , 0 ,"\tUS78979879DSFFFFFF");
			UserInfo user2 = new UserInfo("F币充值15个,15.0元,","支付宝支付," , "\t2014-04-20 15:35" , "\t44DDDASDDIRT" , 1 ,"\tUS78979879DSFFFFFF");
			UserInfo user3 = new UserInfo("F币充值15个,15.0元,","支付宝支付," , "\t2014-04-20 15:35" , "\t44DDDASDDIRT" , 2 ,"\tUS78979879DSFFFFFF");
			userinfos.add(user1);
			userinfos.add(user2);
			userinfos.add(user3);
		}
		// 通过自定义的适配器绑定数据
		GameRecordsAdapter adapter = new GameRecordsAdapter(this, userinfos);
		lv.setAdapter(adapter);

	}

	public class GameRecordsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		ArrayList<UserInfo> userinfos;
		Context context;

		/**
		 * Private, but the enclosing activity can still call it because the class is nested.
		 */
		private GameRecordsAdapter(Context context, ArrayList<UserInfo> userinfos) {
			// 根据context上下文获取LayoutInflater
			this.context = context;
			this.userinfos = userinfos;
			// The inflater is created once here and reused for each new row in getView.
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return userinfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			// 获取数据集中与指定索引对应的数据项
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the
			// list.
			// 获取在列表中与指定索引对应的行id
			return position;
		}

		// Get a View that displays the data at the specified position in the
		// data set.You can either create a View manually or inflate it from an
		// XML layout file
		// 获取一个在数据集中指定索引的视图来显示数据

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// On first inflation the six views are looked up and stored in the row's tag. A
			// recycled row reads them back from the tag, which skips the findViewById calls.
			if (convertView == null) {

				holder = new ViewHolder();
				// 通过LayoutInflater实例化布局
				convertView = mInflater.inflate(AnFanResourceUtil.getLayoutId(AnFanGameRecord.this, "anfan_game_record_item"), null);
				holder.tv1 = (TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_name"));
				holder.tv2 = (TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_resouce"));
				holder.tv3 = (TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_time"));
				holder.tv4 = (TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_anfannum"));
				holder.tv5 = (TextView) convertView .findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_gamenum"));
				holder.tv6 = (TextView) convertView.findViewById(AnFanResourceUtil.getId(AnFanGameRecord.this, "anfan_game_record_status"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set on each call, because a recycled row still shows the data of the
			// row it was last used for.
			holder.tv1.setText(userinfos.get(position).getName());
			holder.tv2.setText(userinfos.get(position).getResouce());
			holder.tv3.setText(userinfos.get(position).getTime());
			holder.tv4.setText(userinfos.get(position).getAnfannum());
			holder.tv5.setText(userinfos.get(position).getAnfangamenum());
			// Status 0, 1 and 2 each get a label. Any other value leaves tv6 showing whatever it
			// held before.
			switch(userinfos.get(position).getStatus()) {
			case 0:
				holder.tv6.setText("支付中");
				break;
			case 1:
				holder.tv6.setText("失败");
				break;
			case 2:
				holder.tv6.setText("成功支付");
				break;
			}

			return convertView;
		}

		private class ViewHolder {

			private TextView tv1;
			private TextView tv2;
			private TextView tv3;
			private TextView tv4;
			private TextView tv5;
			private TextView tv6;

		}

	}

	/**
	 * Used by the back TextView. Finishing the activity returns to the screen that started it.
	 */
	public class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
