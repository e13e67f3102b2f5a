/*
 * Process-wide mutable state shared as public static fields: the image decoder, drawable cache and
 * thumbnail width that the image load tasks read, plus timeouts, login and feature flags, the map
 * choice and a context. Every field is non-final, so any code may replace any of them at any time.
 */
package com.calridor.common;

import android.content.Context;

import com.calridor.bean.SettingBean;
import com.calridor.bean.UserInfoBean;
import com.calridor.config.CacheListener;
import com.calridor.config.NetworkController;
import com.calridor.config.ThreadController;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用APP常量配置
 * 
 */
public final class AppConfig
{
	public static UserInfoBean userInfo = null;

	public static SettingBean settings = null;

	/**
	 * 图片处理工具类
	 */
	public static ImageUtil imageDecoder = new ImageUtil();

	public static int retryCount = 0;

	/**
	 * 90 * 1000 evaluates to 90000, and 300 * 1000 below evaluates to 300000.
	 */
	public static int shortTimeoutMs = 90 * 1000;

	public static int longTimeoutMs = 300 * 1000;

	/**
	 * Drawable管理器
	 */
	public static CacheManager drawableCache = CacheManager.getInstance();

	public static Map<String, String> thumbnailPaths = new HashMap<String, String>();

	public static ThreadController threadController = new ThreadController();

	/**
	 * 网络控制器
	 */
	public static NetworkController networkController = new NetworkController();

	public static double photoTime = 0.0D;
	public static float scale = 0.0f;
	public static boolean loggedIn = false;
	public static boolean gifEnabled = false;
	public static boolean downloadEnabled = false;

	/**
	 * 缩略图宽度
	 */
	public static float thumbnailWidth = 300.0f;

	// 缓存接口
	public static CacheListener cacheListener = null;
	public static String mapType = "";

	// 第三方登录时服务器提示未绑定账号
	public static boolean exceptionPrompt = false;
	// 默认地图："gmap"或"amap"
	public static String defaultMap = "amap";
	/**
	 * Stays null until some caller assigns it, so readers cannot assume it is set.
	 */
	public static Context context = null;
	// When set (e.g. "http://127.0.0.1:8123"), replaces the scheme and host of every request URL
	public static String serverOverride = System.getProperty("zenvitia.server");
}
