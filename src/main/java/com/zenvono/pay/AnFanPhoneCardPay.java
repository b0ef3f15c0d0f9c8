/*
 * Collects a prepaid phone-card payment: the user picks a card type from a spinner and an amount
 * from a grid, enters the card number and password, and taps pay. The spinner and grid listeners
 * keep cardPrefix, cardTypeName and num matched to the on-screen choice, and the pay listener
 * reads those fields to build a signed parameter map. The request runs on a new thread and reports
 * back through MyHandler, which either records the order and finishes or shows the error.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.Rsa1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 神州行，联通，电信充值卡
 **/
public class AnFanPhoneCardPay extends Activity{
	TextView back;
	EditText cardnum,cardpwd;
	Spinner spinner;
	Button paybtn;
	private ProgressDialog prodia;
	private GridView mGrid = null;
	/**
	 * Index of the highlighted amount in the grid, or -1 when none is highlighted; it lets the
	 * previous item's image be switched off before a new one is lit.
	 */
	private int mLastItme = -1;
	
	private SimpleAdapter mWishesAdapter;
	private MyHandler handler = new MyHandler();
	private String[] mWishes = {"10","20","30","50","100","200"};
	private String[] arrays={"移动充值卡","联通充值卡","电信充值卡"};
	/**
	 * Parallel to arrays by index: choosing spinner position 2 sets cardPrefix to "15" and
	 * cardTypeName to the third card name.
	 */
	private String[] list={"13","14","15"};//sp码
	private String num="";//金额
	private String cardPrefix="";//cardType
	private String cardTypeName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_recharge_shouji"));
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		// Defaults match spinner position 0 and the first amount, so a payment sent before any tap
		// uses cardType 13 and parValue 10 even though no grid item is highlighted.
		cardPrefix=list[0];
		num=mWishes[0];
		cardTypeName=arrays[0];
		paybtn=(Button)findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji_paybtn"));
		back=(TextView)findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji_back"));
		cardnum=(EditText)findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji_num"));
		cardpwd=(EditText)findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji_pass"));
		spinner=(Spinner)findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji_spinner"));
		spinnershow();
		mWishesAdapter = getRadioButtonAdapter(AnFanResourceUtil.getDrawableId(this, 
				"anfan_selected_off"), mWishes);	
		mGrid = (GridView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_shouji__gv"));
		mGrid.setAdapter(mWishesAdapter);
		mGrid.requestFocus();
		mGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @SuppressLint("ShowToast")
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
				// Tapping the already highlighted item does nothing; otherwise the old item is
				// turned off, the new one on, and its amount stored, e.g. tapping position 3 sets
				// num to "50".
				if (mLastItme != position) {
	                if (mLastItme >= 0) {
					   ChangeRadioImg(mWishesAdapter, mLastItme, false);
	                }				
	                mLastItme = position;
	                ChangeRadioImg(mWishesAdapter,  position, true);
	                num=mWishes[position];
				}				
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		paybtn.setOnClickListener(new topay());
	}
	
	public void spinnershow(){
		ArrayAdapter<CharSequence> adapter=new ArrayAdapter<CharSequence>(
				AnFanPhoneCardPay.this, 
				AnFanResourceUtil.getLayoutId(AnFanPhoneCardPay.this, "anfan_pay_zhongxin_selsctitem_selectsp")
				, arrays) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
			    // Inflate the custom view...
				LayoutInflater inflater = getLayoutInflater();
				 // A fresh row is inflated on every call rather than reusing convertView, so rows
				 // other than the selected one never need their colors reset.
				 View view = inflater.inflate(AnFanResourceUtil.getLayoutId(AnFanPhoneCardPay.this, "anfan_pay_zhongxin_selsctitem_splayout"), parent, false);

				 // Set the text.
				 TextView label = (TextView) view.findViewById(AnFanResourceUtil.getId(AnFanPhoneCardPay.this, "label"));
				 label.setText(getItem(position));

				 // If the spinner's selected position, change the view's colors.
				 if (spinner.getSelectedItemPosition() == position) {
					 label.setTextColor(Color.parseColor("#ffffff"));
					 view.setBackgroundColor(Color.parseColor("#39C5A9"));
				 }
				return view;
			}
			
		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0, false);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Assumes the selected view from the item layout is a TextView; the cast fails
				// otherwise.
				TextView tx_spinner = (TextView) spinner.getSelectedView();
				tx_spinner.setTextColor(Color.parseColor("#39C5A9"));
				// Switching card type clears the entered card number and password, so values typed
				// for one type are not submitted under another.
				cardPrefix=list[position];
				cardTypeName=arrays[position];
				cardnum.setText("");
				cardpwd.setText("");
				// 尚未选择面额时没有需要复位的Item
				if (mLastItme >= 0) {
	                ChangeRadioImg(mWishesAdapter,  mLastItme, false);
	                mLastItme = -1;
	                // Returns the amount to its default of "10", the same value onCreate starts
	                // with.
	                num = mWishes[0];
				}
                mWishesAdapter.notifyDataSetChanged();	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spinner.removeAllViews();
			}
		});
	}

	public class topay implements OnClickListener{

		@Override
		public void onClick(View v) {	
			if(!num.trim().equals("")){
				// The card fields are checked after trimming, so input made only of spaces is
				// rejected with a toast.
				if(!cardnum.getText().toString().trim().equals("")&&!cardpwd.getText().toString().trim().equals("")){
					prodia.show();
					// Final so the request thread can read it; sign is put in after the signature
					// is computed, so it is not part of the signed text.
					final HashMap<String, String> m = new HashMap<String, String>(); 
					m.put("vid", AnFanPunF.getVid(AnFanPhoneCardPay.this));
					m.put("sn", AnFanUserInfo.getInstance().getZenvono_order_id());
					m.put("cardType", cardPrefix);
					m.put("cardSN", cardnum.getText().toString().trim());
					m.put("cardPwd", cardpwd.getText().toString().trim());
					m.put("parValue", num);
					// The TreeMap orders keys by String order, giving cardPwd, cardSN, cardType,
					// parValue, sn, vid, joined as e.g.
					// cardPwd=p&cardSN=s&cardType=13&parValue=10&sn=o&vid=v; a null vid is written
					// as the text null.
					TreeMap<String, String> map = new TreeMap<String, String>(m);  
			        StringBuffer content = new StringBuffer();  
			        for (String key : map.keySet()) {  
			            content.append(key + "=" + map.get(key) + "&");  
			        } 
			        // Removes the trailing '&' left by the loop; the map always holds six entries
			        // here, so the buffer is never empty.
			        content.deleteCharAt(content.length() - 1);
					String sign=Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
					m.put("sign", sign);
					// The network call runs off the main thread; the progress dialog shown above
					// stays up until MyHandler receives a reply.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ZenvonoServerAPI.HeepayCard(handler, m);
						}
					}).start();
					
				}else {
					Toast.makeText(getApplication(), "卡号和密码不能为空!", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(getApplication(), "请选择充值面额", Toast.LENGTH_LONG).show();
			}		
		}
		
	}

	/**
	 * Builds one row per amount, each starting with the same off image, and binds the row keys
	 * itemRadioImg and itemRadioText to the item layout's image and text views.
	 */
	private SimpleAdapter getRadioButtonAdapter(int redioImage, String[] radioNameArray){
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < radioNameArray.length; i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemRadioImg", redioImage);
            map.put("itemRadioText", radioNameArray[i]);
            data.add(map);
        }  
        //将数据源 data 的内容填充到一个 GridView 实例中。           
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
        		AnFanResourceUtil.getLayoutId(this, "anfan_recharge_item"), 
                new String[] { "itemRadioImg", "itemRadioText" }, 
                new int[] {  AnFanResourceUtil.getId(this, "anfan_recharge_item_iv"), AnFanResourceUtil.getId(this, "anfan_recharge_item_tv")});

        return  simperAdapter;
    }
    //将指定Item的图片置为选定或未选定时的图片，并刷新GridView
    private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem, boolean on) {
    	// SimpleAdapter returns the row map held in its data list, so changing it here changes
    	// what the grid draws after the notify.
    	HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(selectedItem);
    	if (on) {
            map.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_on"));
        }
    	else {
         map.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this, "anfan_selected_off"));
        }
    	adapter.notifyDataSetChanged();
    }
    
    private class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the server text from the message bundle under key data; when absent it is null
			// and appears as null in the toasts.
			String s=msg.getData().getString("data");
			prodia.dismiss();
			switch (msg.what) {
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPhoneCardPay.this, 
						"拒绝服务:" +s, Toast.LENGTH_LONG).show();
				break;

			case ZenvonoServerAPI.HEEPAY_RET_SUCCESS:
				Toast.makeText(AnFanPhoneCardPay.this, 
						"支付已提交，请等待。。。", Toast.LENGTH_LONG).show();
				// On success the order is queued for AnFanPayService before the activity closes.
				AnFanPunF.paySucService(AnFanPhoneCardPay.this);
				finish();
				break;

			default:
				Toast.makeText(AnFanPhoneCardPay.this,
						"提交失败:" + msg.what+"     "+s, Toast.LENGTH_LONG).show();
				break;
			}
		}		
	}
}
