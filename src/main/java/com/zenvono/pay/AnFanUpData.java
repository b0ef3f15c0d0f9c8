/*
 * Shows a screen with a name field, an image and two buttons, and wires a click listener to each
 * button. The save listener shows a short fixed toast and closes the activity, and the add
 * listener only shows a toast; neither one reads the name field or the image.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class AnFanUpData extends Activity {
	Button savebtn;
	EditText nameet;
	ImageView addbtn;
    ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features can't be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_update_data"));
		// Every view is looked up by its resource name through AnFanResourceUtil, so a layout
		// without one of these names leaves the field null and the setOnClickListener calls below
		// fail.
		savebtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_update_data_savebtn"));
		nameet = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_update_data_name"));
		addbtn=(ImageView) findViewById(AnFanResourceUtil.getId(this, "anfan_update_data_img_add"));
		img=(ImageView) findViewById(AnFanResourceUtil.getId(this, "anfan_update_data_img"));
		savebtn.setOnClickListener(new save());
		addbtn.setOnClickListener(new add());
	}

	public class save implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(AnFanUpData.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	public class add implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(AnFanUpData.this, "\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		}

	}
}
