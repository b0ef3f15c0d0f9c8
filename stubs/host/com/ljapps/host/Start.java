// The start (the host example): Robolectric plays the device. It builds GuaJi, then does what the
// game and the device do: calls the guajiJni methods named in -Dgame.calls (e.g.
// "downloadServerList,login,pay:0,selectRole:lv10,backKeyPressed"), launches each activity and
// service the app starts, and prints each screen's visible texts, dialogs and toasts.
//   mvn -q test -Dtest=Start -Dgame.calls=login
package com.ljapps.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import meltazo.guaji.GuaJi;
import meltazo.guaji.guajiJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Set<Dialog> shownDialogs = new HashSet<Dialog>();
	private int toasts = 0;

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(GuaJi.class).setup().get();
		print("screen " + game.getClass().getSimpleName(), game.getWindow().getDecorView());
		settle();
		for (String call : System.getProperty("game.calls", "").split(",")) {
			if (!call.trim().isEmpty()) {
				System.out.println("== game calls guajiJni." + call.trim());
				call(call.trim());
				settle();
			}
		}
	}

	/** Calls guajiJni.name or name:arg (an int or a String argument). */
	private void call(String call) throws Exception {
		String[] parts = call.split(":", 2);
		for (Method m : guajiJni.class.getMethods()) {
			if (m.getName().equals(parts[0]) && m.getParameterTypes().length == parts.length - 1) {
				Object result = parts.length == 1 ? m.invoke(null)
						: m.invoke(null, m.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(parts[1]) : parts[1]);
				if (m.getReturnType() != void.class) {
					System.out.println("== returns " + result);
				}
				return;
			}
		}
		throw new IllegalArgumentException("no guajiJni." + call);
	}

	/** Runs the main looper until the app has been quiet for a while, starting what it starts. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		while (quiet < 10) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				busy = true;
				System.out.println("== service " + service.getComponent().getShortClassName() + " started");
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				busy = true;
				if (next.getComponent() == null) {
					System.out.println("== intent " + next.getAction() + " " + next.getDataString());
				} else {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					Activity screen = Robolectric.buildActivity(cls, next).setup().get();
					shadowOf(Looper.getMainLooper()).idle();
					print("screen " + cls.getSimpleName(), screen.getWindow().getDecorView());
				}
			}
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && shownDialogs.add(d)) {
					busy = true;
					print("dialog", d.getWindow().getDecorView());
				}
			}
			if (ShadowToast.shownToastCount() > toasts) {
				busy = true;
				toasts = ShadowToast.shownToastCount();
				Toast t = ShadowToast.getLatestToast();
				if (ShadowToast.getTextOfLatestToast() != null) {
					System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
				} else {
					print("toast", t.getView());
				}
			}
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(100);
		}
	}

	private void print(String title, View root) {
		System.out.println("== " + title);
		texts(root);
	}

	private void texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? "[" + tv.getHint() + "]" : tv.getText();
			if (text != null && text.length() > 0) {
				System.out.println("   " + text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i));
			}
		}
	}
}
