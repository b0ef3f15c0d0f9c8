/*
 * Shows the pay center screen: the layout is loaded by name through AnFanResourceUtil, and its
 * views are looked up by resource name. Both the back text and the next button only close the
 * activity, so leaving the screen either way returns to whatever started it.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AnFanPayCenter extends Activity {
	TextView back;
	TextView nametv;
	TextView idtv;
	Button nextbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_pay_center"));
		back=(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_center_back"));
		nametv=(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_center_name"));
		idtv=(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_center_number"));
		nextbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_center_next"));
		back.setOnClickListener(new back());
		nextbtn.setOnClickListener(new next());
		
		
	}
	public class back implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();				
		}
		
	}
	public class next implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Same effect as back: the screen is closed and nothing else is sent or stored.
			finish();
			
		}
		
	}

}
