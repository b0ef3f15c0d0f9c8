/*
 * Collects a prepaid game card's number, password and face value and submits them as a payment for
 * the current order. The spinner position picks the card brand, and that one index is used in
 * three lists: the display names in arrays, the face-value arrays in list and the numeric codes in
 * cardType. Change keeps these in step and resets the grid, and the grid adapter records the
 * chosen face value in pos. The pay button builds a parameter map, signs a key-sorted query string
 * of it with the user's private key, and sends it on a background thread. The result comes back
 * through MyHandler, which closes the progress dialog and reacts to the result code.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.MyGridView;
import com.zenvono.listview.Rsa1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class AnFanGameCardPay extends Activity {

    Button paybtn;
    EditText cardnum, cardpwd;
    Spinner spinner;
    TextView back;
    /**
     * pos indexes the current face-value array. Change resets it to 0 so it never points past a
     * shorter array, for example from index 10 of the first list (13 values) into the third list
     * (3 values).
     */
    private int pos = 0;// 记录点击位置
    private MyGridView gv;
    private String sn;
    /**
     * Created as a field while the activity is built on the main thread, so messages posted to it
     * from the worker thread are handled where toasts and dialog changes are allowed.
     */
    private MyHandler handler = new MyHandler();
    private ProgressDialog prodia;// 加载提示框；

    private String[] arrays;
    GridAda ada;
    String[] cardType;
    /**
     * The brand code sent as cardType. It is only changed together with cardpos, in Change.
     */
    private String type = "10";// 默认是骏网一卡通；

    private int[] pri;
    private int[] priWY, priJW, priSD, priZT, priWM, priSH, priJY, priQQ, priGY;
    // 网易、骏网、盛大、征途、完美、搜狐、久游、QQ、光宇;对应的金额类型；数值代表金额；
    private int cardpos = 0;// 记录点击的哪一个卡片的类型；

    /**
     * Indexed by spinner position, so its order must match arrays and cardType.
     */
    List<int[]> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_recharge_dianka"));
        prodia = new ProgressDialog(this);
        prodia.setMessage("加载中...");

        sn = AnFanUserInfo.getInstance().getZenvono_order_id();

        arrays = new String[] { "骏网一卡通", "盛大一卡通", "网易一卡通", "征途一卡通", "搜狐一卡通", "完美一卡通", "久游一卡通", "QQ币充值卡",
                "光宇一卡通" };

        paybtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka_btn"));
        paybtn.setOnClickListener(new topay());

        back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka_back"));
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardnum = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka_num"));
        cardpwd = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka_pass"));

        spinner = (Spinner) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka_spinner"));
        spinnershow();
        gv = (MyGridView) findViewById(AnFanResourceUtil.getId(this, "anfan_recharge_dianka__gv"));

        // 将各种卡片类型的面值定义好；
        priWY = new int[] { 15, 30, 50 };
        priJW = new int[] { 1, 5, 6, 10, 15, 20, 30, 50, 100, 200, 300, 500, 1000 };
        priSD = new int[] { 1, 2, 3, 5, 9, 10, 15, 25, 30, 35, 45, 50, 100, 300, 350, 1000 };
        priZT = new int[] { 10, 15, 20, 25, 30, 50, 60, 100, 300, 500, 1000 };
        priWM = new int[] { 15, 30, 50, 100 };
        priSH = new int[] { 5, 10, 15, 30, 40, 100 };
        priJY = new int[] { 5, 10, 20, 25, 30, 50, 100 };
        priQQ = new int[] { 5, 10, 15, 30, 60, 100, 200 };
        priGY = new int[] { 10, 20, 30, 50, 100 };

        // 将面值存入同一个列表中；
        list = new ArrayList<int[]>();
        // Entries are added in spinner order, not in the order declared above. Index 2 is priWY,
        // which lines up with the third name and the code "42".
        list.add(priJW);
        list.add(priSD);
        list.add(priWY);
        list.add(priZT);
        list.add(priSH);
        list.add(priWM);
        list.add(priJY);
        list.add(priQQ);
        list.add(priGY);

        // Codes line up by index with arrays and list. Position 0 gives "10" with priJW.
        cardType = new String[] { "10", "41", "42", "43", "44", "46", "47", "57", "58" };// 卡类型，骏网、盛大、网易、征途、搜狐、完美、久游、QQ、光宇；
        type = cardType[0];// 默认是骏网一卡通；

        // The starting state matches spinner position 0, which spinnershow selects.
        pri = list.get(0);// 默认是骏网一卡通的面值；
        ada = new GridAda(pri);
        gv.setAdapter(ada);

        // 使用透明的 Selector，去掉点击时的选中背景色。
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 改变卡槽面值
     */
    public void Change(int position) {
        // pri, cardpos and type all switch to the same index, so the grid and the submitted values
        // agree. A new adapter is needed because GridAda holds its own reference to the old array.
        pri = list.get(position);// 切换到所选卡片的面值；
        // Goes back to the first face value of the new brand.
        pos = 0;// 初始化位置；
        cardpos = position;
        type = cardType[position];
        ada = new GridAda(pri);
        gv.setAdapter(ada);
        // Clearing the fields keeps a number typed for one brand from being sent under another
        // brand's code.
        cardnum.setText("");
        cardpwd.setText("");

    }

    /**
     * Spinner处理；
     */
    public void spinnershow() {
        // getDropDownView is overridden to inflate a fresh row on every call and ignores
        // convertView. Because of this, the highlight on the selected entry never carries over to
        // another row.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                AnFanGameCardPay.this, AnFanResourceUtil.getLayoutId(this, "anfan_pay_zhongxin_selsctitem_selectsp"), arrays) {
            @Override
            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View view = getLayoutInflater().inflate(AnFanResourceUtil.getLayoutId(AnFanGameCardPay.this, "anfan_pay_zhongxin_selsctitem_splayout"), parent, false);
                TextView label = (TextView) view.findViewById(AnFanResourceUtil.getId(AnFanGameCardPay.this, "label"));
                label.setText(getItem(position));
                // Only the entry that is currently selected gets white text on the accent
                // background. The other rows keep their layout defaults.
                if (spinner.getSelectedItemPosition() == position) {
                    label.setTextColor(Color.parseColor("#ffffff"));
                    view.setBackgroundColor(Color.parseColor("#39C5A9"));
                }
                return view;
            }
        };
        // Since getDropDownView is overridden above, this resource does not shape the drop-down
        // rows.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
        // Selects position 0 without animation, matching the defaults set in onCreate.
        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The closed spinner's view is cast to TextView, so the selected-item layout must
                // have a TextView as its root.
                TextView tx_spinner = (TextView) spinner.getSelectedView();
                tx_spinner.setTextColor(Color.parseColor("#39C5A9"));
                Change(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spinner.removeAllViews();
            }
        });
    }

    // 每个GriView单元的适配器；
    private class GridAda extends BaseAdapter {

        /**
         * The same array object that Change passed in, not a copy.
         */
        int[] priasa;

        public GridAda(int[] pri) {
            priasa = pri;
        }

        @Override
        public int getCount() {
            return priasa.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the face value. The value is read from list when the user
            // pays.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Cells may be reused, so the text, listeners and background are all set again below
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(AnFanGameCardPay.this).inflate(
                        AnFanResourceUtil.getLayoutId(AnFanGameCardPay.this, "anfan_recharge_item"), null);
            }
            TextView tv = (TextView) convertView
                    .findViewById(AnFanResourceUtil.getId(AnFanGameCardPay.this, "anfan_recharge_item_tv"));
            ImageView img = (ImageView) convertView
                    .findViewById(AnFanResourceUtil.getId(AnFanGameCardPay.this, "anfan_recharge_item_iv"));
            tv.setText(priasa[position] + "元");

            /* 对TextView参数进行设置 */
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text and the image both set pos. notifyDataSetChanged redraws every
                    // cell, so only the cell at pos shows the selected drawable.
                    pos = position;
                    notifyDataSetChanged();
                }
            });
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    notifyDataSetChanged();
                }
            });
            if (position == pos) {
                img.setBackgroundResource(AnFanResourceUtil.getDrawableId(AnFanGameCardPay.this, "anfan_selected_on"));
            } else {
                img.setBackgroundResource(AnFanResourceUtil.getDrawableId(AnFanGameCardPay.this, "anfan_selected_off"));
            }
            return convertView;
        }
    }

    private class topay implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Read before validation. With cardpos 1 and pos 3, this is priSD[3] = 5.
            int pris = list.get(cardpos)[pos];

            // The check uses trimmed text, so input made only of whitespace counts as empty.
            if (cardnum.getText().toString().trim().equals("")
                    || cardpwd.getText().toString().trim().equals("")) {
                Toast.makeText(AnFanGameCardPay.this.getApplication(),
                        "卡号和密码不能为空!", Toast.LENGTH_LONG).show();
            } else {
                // MyHandler dismisses this dialog whatever result code comes back.
                prodia.show();
                final HashMap<String, String> m = new HashMap<String, String>();
                m.put("vid", AnFanPunF.getVid(AnFanGameCardPay.this));
                // The order id is read again from user info at submit time, not taken from the sn
                // field.
                m.put("sn", AnFanUserInfo.getInstance().getZenvono_order_id());
                m.put("cardType", type);
                m.put("cardSN", cardnum.getText().toString().trim());
                m.put("cardPwd", cardpwd.getText().toString().trim());
                m.put("parValue", pris + "");

                // TreeMap sorts keys in String order, and capitals sort before lowercase letters.
                // The signed text is therefore
                // cardPwd=…&cardSN=…&cardType=…&parValue=…&sn=…&vid=….
                TreeMap<String, String> map = new TreeMap<String, String>(m);
                StringBuffer content = new StringBuffer();
                for (String key : map.keySet()) {
                    content.append(key + "=" + map.get(key) + "&");
                }
                // Drops the trailing '&'. The map always has six entries here, so content is never
                // empty.
                content.deleteCharAt(content.length() - 1);
                String sign = Rsa1.sign(content.toString(), AnFanUserInfo
                        .getInstance().getPrivateKey());
                // sign is added to m after signing, so it is not part of the signed text. The
                // unsorted map m is what gets sent.
                m.put("sign", sign);

                // The network call runs off the main thread. Its result reaches the UI only
                // through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZenvonoServerAPI.HeepayCard(handler, m);
                    }
                }).start();
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getString returns null when the message carries no "data" entry, and the toasts
            // below would then show "null".
            String s = msg.getData().getString("data");
            prodia.dismiss();
            switch (msg.what) {
            // HEEPAY_RET_SUCCESS is the only code treated as success. It also calls paySucService
            // and closes this screen.
            case ZenvonoServerAPI.HEEPAY_RET_SUCCESS:
                // 成功提交平台订单；
                Toast.makeText(AnFanGameCardPay.this, "支付已提交，请等待。。。",
                        Toast.LENGTH_LONG).show();
                AnFanPunF.paySucService(AnFanGameCardPay.this);
                AnFanGameCardPay.this.finish();
                break;
            // Shows the returned payload and leaves the screen open so the user can retry.
            case ZenvonoServerAPI.REFUSE_SERVER:// 服务器拒绝服务；
                Toast.makeText(AnFanGameCardPay.this, "拒绝服务:" + s, Toast.LENGTH_LONG)
                        .show();
                break;

            // Any other code counts as failure. Both the numeric code and the payload are shown so
            // the cause can be told apart.
            default:// 默认都是失败的；
                Toast.makeText(AnFanGameCardPay.this,
                        "提交失败:" + msg.what + "     " + s, Toast.LENGTH_LONG)
                        .show();
                break;
            }
        }
    }

}
