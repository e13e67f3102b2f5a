package com.calridor.common;

/**
 * 网络请求及界面常量
 *
 * Each request class holds its own URL; the *QueueMode values are what callers pass as the
 * third constructor argument, the queue mode. NetworkController sends
 * lower modes first and refuses mode 0; ThreadController refuses priority 0 as well.
 */
public final class ApiConstants {
	/** Queue mode of the passport requests: login, registration, user info. */
	public static final int serverQueueMode = 1;

	/** Queue mode of the third-party login request. */
	public static final int bindQueueMode = 1;

	public static final int weiboLoginQueueMode = 1;

	/** Queue mode of the request that binds a Sina/QQ account to the user. */
	public static final int bindUserQueueMode = 1;

	/** ThreadController priority of ErrorReporter's upload thread. */
	public static final int ERROR_REPORT = 1;

	/** TopMenuView mode with an empty title and the "发送" text button on the right. */
	public static final int RIGHT_TEXT_MENU_MODE = 75;

	/** BaseRequest sends a request at most this many times, the first try included. */
	public static final int maxRetryCount = 3;

	/** GIF playback in the picture viewer. */
	public static boolean gifEnabled = false;
}
