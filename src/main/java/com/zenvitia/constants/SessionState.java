package com.zenvitia.constants;

/**
 * 页面跳转状态：SettingPage 的返回键在此标志为 true 时回到我的空间，否则回到广场
 */
public final class SessionState {
	public static boolean returnToMySpace = false;
}
