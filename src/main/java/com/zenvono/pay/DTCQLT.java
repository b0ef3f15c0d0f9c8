/*
 * Shows a fixed web page in a WebView with JavaScript enabled. onCreateView inflates the layout;
 * onActivityCreated then finds the WebView through the activity's fragments list at index 3, so
 * this fragment must sit at that index, and loads the page.
 */
package com.zenvono.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class DTCQLT extends Fragment{
	DtcqActivity activity;
	WebView web;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (DtcqActivity) getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View fragment = activity.fragments.get(3).getView();
		
		web = (WebView) fragment.findViewById(AnFanResourceUtil.getId(activity, "anfan_dtcq_lt"));
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("http://bbs.gamecenter.example/");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(AnFanResourceUtil.getLayoutId(activity, "anfan_dtcq_lt"), container,false);
	}
}
