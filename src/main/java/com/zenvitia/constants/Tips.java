package com.zenvitia.constants;

/**
 * 列表加载失败时的提示语。Error codes are shown through ToastController.showErrorTip.
 */
public final class Tips {
	public static String LOAD_FAILED = "加载失败，请检查网络后重试";
	public static String noNetwork = "网络连接故障，请检查后访问";
}
