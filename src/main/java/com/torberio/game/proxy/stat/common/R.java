package com.torberio.game.proxy.stat.common;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020019;
	}
	
	public static final class string {
		public static final int app_name = 0x7f050007;
	}

	public static final class style {
		public final static int AppBaseTheme = 0x7F060000;
		public final static int AppTheme = 0x7F060001;
	}
}
