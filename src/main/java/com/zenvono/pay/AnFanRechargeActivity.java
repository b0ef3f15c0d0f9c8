/*
 * Lets the user pick a preset recharge amount from a grid or type one, then builds a signed order
 * request and passes it to ZenvonoServerAPI.CreateOrder along with this activity's handler. The
 * chosen value reaches amount either from the grid listener (through num) or from the text field.
 * toPay1 signs the parameters with the private key held by the AnFanUserInfo singleton. MyHandler
 * then receives the server reply, copies the order fields back into that singleton and opens
 * AnFanPayTypeAct. amount is shared between the click and the reply, so it holds whatever was last
 * submitted when a reply arrives.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.zenvono.listview.Rsa1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnFanRechargeActivity extends Activity {

	private GridView mGrid = null;
	private SimpleAdapter mWishesAdapter;
	/**
	 * Position of the grid cell currently shown as selected; -1 means none yet, which is checked
	 * before an old cell is cleared.
	 */
	private int mLastItme = -1;
	/**
	 * Preset amounts shown in the grid; a cell's position equals its index here, which the click
	 * listener relies on when copying into num.
	 */
	private String[] mWishes = { "50", "100", "200", "500", "1000", "2000" };
	/**
	 * Amount picked from the grid; it stays empty until a cell is tapped and is not cleared
	 * afterwards.
	 */
	private String num = "";
	Button btn;
	TextView back;
	EditText numet;
	String amount;
	private MyHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_recharge"));
		handler = new MyHandler();
		btn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_next"));
		btn.setOnClickListener(new next());
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_back"));
		back.setOnClickListener(new back());
		numet = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_othernum"));
		numet.setText("");
		// Every cell starts with the unselected image; selection is shown later by swapping that
		// image in the cell's map.
		mWishesAdapter = getRadioButtonAdapter(AnFanResourceUtil.getDrawableId(this, "anfan_selected_off"), mWishes);
		mGrid = (GridView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_gv"));
		mGrid.setAdapter(mWishesAdapter);
		mGrid.requestFocus();

		mGrid.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Turn off the previous cell before turning on the new one so at most one cell
					// shows the selected image; tapping the same cell again just sets it off and
					// back on.
					if (mLastItme >= 0)
						ChangeRadioImg(mWishesAdapter, mLastItme, false);
					mLastItme = position;
					ChangeRadioImg(mWishesAdapter, position, true);
					num = mWishes[position];
			}
		});
	}

	public class next implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A click acts only when exactly one source is filled, either the grid choice or the
			// typed text; with both filled no branch matches and nothing is sent.
			if (num.equals("")&&numet.getText().toString().equals("")) {
				Toast.makeText(getApplication(), "请输入金额", Toast.LENGTH_SHORT)
						.show();

			}else if( num.equals("") ){
				amount = numet.getText().toString();
				toPay1();
			} 
			else if( numet.getText().toString().equals("") ){
				amount = num;
				toPay1();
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
		// The adapter returns the same map stored in its data list, so writing into it and then
		// notifying redraws that cell with the new image.
		HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(itme);
		if (isOn)
			item.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_on")); // 选中时GridItem上显示的图标
		else
			item.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_off")); // 未选中时GridItem上显示的图标
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds one map per name, with the image under itemRadioImg and the label under
	 * itemRadioText; SimpleAdapter binds those two keys, in order, to the item's image view and
	 * text view.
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
	
	private void toPay1() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", AnFanUserInfo.getInstance().getUid());
		map.put("vid", AnFanPunF.getVid(this));
		map.put("notify_url", "http://203.0.113.4/game/callback");
		map.put("vorderid", "123456");
		map.put("subject", amount + "安锋币");
		map.put("body", "为你的安锋账号充值" + amount + "元");
		// The fee is the amount with two decimals appended, for example 100 becomes 100.00.
		map.put("fee", amount + ".00");

		// 按键名排序后拼接待签名字符串
		TreeMap<String, String> params = new TreeMap<String, String>(map);

		// Joins the entries as key=value pairs separated by &, so with these seven keys the string
		// runs body=...&fee=...&notify_url=...&subject=...&uid=...&vid=...&vorderid=...; the
		// trailing & is removed afterwards, and because the map is never empty here deleteCharAt
		// never gets a negative index.
		StringBuffer sf = new StringBuffer();
		for (String key : params.keySet()) {
			sf.append(key + "=" + params.get(key) + "&");
		}
		sf.deleteCharAt(sf.length() - 1);

		String sign = Rsa1.sign(sf.toString(), AnFanUserInfo.getInstance().getPrivateKey());
		// sign is added only after signing, so it is not part of the signed string.
		map.put("sign", sign);
		ZenvonoServerAPI.CreateOrder(handler, map);
	}
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply carries its payload as a string under the key data in the message
			// bundle.
			String data = msg.getData().getString("data");
			switch (msg.what) {
			case ZenvonoServerAPI.CREATE_ORDER_SUC:
				try {
					// On success the reply's fields overwrite the singleton's order state, which
					// the next screen reads; a missing key throws JSONException, which is only
					// printed, so no screen opens.
					JSONObject jo = new JSONObject(data);
					System.out.println("body==?"+jo.getString("body"));
					AnFanUserInfo.getInstance().setUid(jo.getString("uid"));
					AnFanUserInfo.getInstance().setFee(jo.getString("fee"));
					AnFanUserInfo.getInstance().setBody(jo.getString("body"));
					AnFanUserInfo.getInstance().setZenvono_order_id(jo.getString("zenvono_order_id"));
					AnFanUserInfo.getInstance().setVorderid(jo.getString("vorderid"));
					AnFanUserInfo.getInstance().setSubject(jo.getString("subject"));
					Intent intent = new Intent(AnFanRechargeActivity.this, AnFanPayTypeAct.class);
					// Passes the amount that was submitted, not a value taken from the reply.
					intent.putExtra("num", amount);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanRechargeActivity.this, "拒绝服务："+msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				break;
			default:
				// Any other code, including failure codes, shows the message object itself.
				Toast.makeText(AnFanRechargeActivity.this, "提交失败"+msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		

	}
}
