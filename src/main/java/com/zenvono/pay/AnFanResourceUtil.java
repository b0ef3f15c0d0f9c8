/*
 * Looks up resource ids by name and type in the app's own package, so SDK screens can reach
 * layouts, views, drawables, strings and styles by name rather than through a generated R class.
 */
package com.zenvono.pay;

import android.content.Context;

/**
 * 按名称查找资源id，SDK的各个页面都通过它获取布局、控件、图片、文字和样式
 */
public class AnFanResourceUtil {

	public static int getLayoutId(Context con, String name) {
		return getIdentifier(con, name, "layout");
	}

	public static int getId(Context con, String name) {
		return getIdentifier(con, name, "id");
	}

	public static int getDrawableId(Context con, String name) {
		return getIdentifier(con, name, "drawable");
	}

	public static int getStringId(Context con, String name) {
		return getIdentifier(con, name, "string");
	}

	public static int getStyleId(Context con, String name) {
		return getIdentifier(con, name, "style");
	}

	private static int getIdentifier(Context con, String name, String type) {
		// getIdentifier returns 0 when no resource with that name and type exists in the package.
		return con.getResources().getIdentifier(name, type, con.getPackageName());
	}
}
