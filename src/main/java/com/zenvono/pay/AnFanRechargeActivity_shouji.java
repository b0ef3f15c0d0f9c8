/*
 * Card-type picker for recharge: the user taps one entry in a grid or types into the text field,
 * and the next button forwards that single choice to AnFanPayTypeAct and closes this screen.
 * Nothing is sent to a server here. The grid choice is kept in num, the highlighted cell in
 * mLastItme, and the choice travels only as an Intent extra: num for a grid pick or etnum for
 * typed text.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class AnFanRechargeActivity_shouji extends Activity {

	private GridView mGrid = null;
	private SimpleAdapter mWishesAdapter;
	private int mLastItme = -1;
	/**
	 * Grid labels; a tapped position indexes this array directly to fill num.
	 */
	private String[] mWishes = { "选择充值卡类别", "盛大一卡通", "骏网一卡通", "网易一卡通", "征途一卡通", "完美一卡通", "搜狐一卡通", "久游一卡通", "光宇一卡通"};
	private String num = "";
	Button btn;
	TextView back;
	EditText numet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_recharge"));
		btn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_next"));
		btn.setOnClickListener(new next());
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_back"));
		back.setOnClickListener(new back());
		numet = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_othernum"));
		mWishesAdapter = getRadioButtonAdapter(AnFanResourceUtil.getDrawableId(this, "anfan_selected_off"), mWishes);
		mGrid = (GridView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_gv"));
		mGrid.setAdapter(mWishesAdapter);
		mGrid.requestFocus();

		mGrid.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already selected cell does nothing; otherwise the previous cell is
				// switched off first so only one cell shows the selected image.
				if (mLastItme != position) {
					if (mLastItme >= 0)
						ChangeRadioImg(mWishesAdapter, mLastItme, false);
					mLastItme = position;
					ChangeRadioImg(mWishesAdapter, position, true);
					num = mWishes[position];
				}
			}
		});
	}

	public class next implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Proceeds only when exactly one source is filled; the extra's key tells
			// AnFanPayTypeAct which one was used.
			if (num.equals("")&&numet.getText().toString().equals("")) {
				Toast.makeText(getApplication(), "请选择充值数量", Toast.LENGTH_LONG)
						.show();

			}else if( num.equals("") ){
				Intent intent=new Intent(AnFanRechargeActivity_shouji.this, AnFanPayTypeAct.class);
				intent.putExtra("etnum", numet.getText().toString());
				startActivity(intent);
				// Finishing removes this screen, so pressing back on the payment screen does not
				// return here.
				finish();
			} 
			else if( numet.getText().toString().equals("") ){
				Intent intent=new Intent(AnFanRechargeActivity_shouji.this, AnFanPayTypeAct.class);
				intent.putExtra("num", num);
				startActivity(intent);
				finish();
				
			}
		}
	}
	
	public class back implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	// 根据选中位置，设置GRID中相应图标的选定状态
	private void ChangeRadioImg(SimpleAdapter adapter, int itme, boolean isOn) {
		// Changes the map held in the adapter's list and then notifies, so only that cell's image
		// binding changes.
		HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(itme);
		if (isOn)
			item.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_on")); // 选中时GridItem上显示的图标
		else
			item.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_off")); // 未选中时GridItem上显示的图标
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each name gets its own map with the shared unselected image; the key order matches the view
	 * id order passed to SimpleAdapter.
	 */
	private SimpleAdapter getRadioButtonAdapter(int radioButtonImage, String[] nameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < nameArray.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemRadioImg", radioButtonImage);
			item.put("itemRadioText", nameArray[i]);
			data.add(item);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, AnFanResourceUtil.getLayoutId(this, "anfan_recharge_item"), new String[] { "itemRadioImg", "itemRadioText" }, new int[] { AnFanResourceUtil.getId(this, "anfan_recharge_item_iv"), AnFanResourceUtil.getId(this, "anfan_recharge_item_tv") });
		return simperAdapter;
	}
}
