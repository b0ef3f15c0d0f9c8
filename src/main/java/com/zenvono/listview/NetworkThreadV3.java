/*
 * Runs one form POST on its own thread and returns the reply through a Handler. The params map is
 * URL-encoded into a key=value&... body and sent with 10-second connect and read timeouts, and the
 * whole response is read as UTF-8 text. That text goes to the handler as a message with code what
 * and the reply under the Bundle key "data", so the reply is handled on the handler's thread. Any
 * failure is only logged and no message is sent, so the caller gets no reply at all.
 */
package com.zenvono.listview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式POST参数，把返回的文字放在Bundle的"data"里发给handler
 */
public class NetworkThreadV3 extends Thread {
	private String url;
	private Map<String, String> params;
	private Handler handler;
	private int what;

	public NetworkThreadV3(String url, Map<String, String> params, Handler handler, int what) {
		this.url = url;
		this.params = params;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		try {
			StringBuilder sb = new StringBuilder();
			// Keys and values are percent-encoded as UTF-8, e.g. {name=a b} gives name=a+b; an
			// ampersand goes before every pair but the first, and pairs follow the map's iteration
			// order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// HttpURLConnection throws here for error statuses, so such replies end in the catch
			// and no message reaches the handler.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			conn.disconnect();
			// obtainMessage sets this handler as the target and the given what, so sendMessage
			// delivers it there.
			Message msg = handler.obtainMessage(what);
			Bundle b = new Bundle();
			b.putString("data", new String(bos.toByteArray(), "UTF-8"));
			msg.setData(b);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Log.e("NetworkThreadV3", "请求失败：" + url, e);
		}
	}
}
