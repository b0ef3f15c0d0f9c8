// Stand-in for the game itself (libgame, the native Cocos2d-x game): each native method of
// guajiJni prints one line "game: <call> <args>" and is kept in calls; refServerList reads the
// saved server list as the game would.
package com.ljapps.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meltazo.guaji.guajiJni;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(guajiJni.class)
public class ShadowGuajiJni {
	/** The game's calls, one line each, e.g. "onLoginSuccess 1687 100001 ab12". */
	public static final List<String> calls = new ArrayList<String>();
	/** How many servers the game found in the last server list it read. */
	public static int servers = -1;

	private static void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name);
		for (Object a : args) {
			line.append(' ').append(a);
		}
		calls.add(line.toString());
		System.out.println("game: " + line);
	}

	@Implementation
	protected static int HasFirstPay() {
		call("HasFirstPay");
		return 0;
	}

	@Implementation
	protected static void onLoginSuccess(String sdkID, String openID, String sessionID) {
		call("onLoginSuccess", sdkID, openID, sessionID);
	}

	@Implementation
	protected static void onLoginSuccess2(String sdkID, String openID, String sessionID) {
		call("onLoginSuccess2", sdkID, openID, sessionID);
	}

	@Implementation
	protected static int gotoLogin() {
		call("gotoLogin");
		return 0;
	}

	@Implementation
	protected static void refServerList() {
		try {
			String xml = new String(Files.readAllBytes(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "serverCfg2.xml").toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<server\\b").matcher(xml);
			servers = 0;
			while (m.find()) {
				servers++;
			}
		} catch (Exception e) {
			servers = -1;
		}
		call("refServerList", servers + " servers");
	}

	@Implementation
	protected static int getServerId() {
		call("getServerId");
		return 1;
	}

	@Implementation
	protected static String getVersion(int type) {
		call("getVersion", type);
		return "1.0";
	}

	@Implementation
	protected static void refreshMoney() {
		call("refreshMoney");
	}

	@Resetter
	public static void reset() {
		calls.clear();
		servers = -1;
	}
}
