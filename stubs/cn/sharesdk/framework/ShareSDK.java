// Stand-in for ShareSDK's ShareSDK: a sign-in and share service that can't be had here. No
// platform holds an account until a test's own call to setAccount gives it one.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
	private static final Map<String, HashMap<String, Object>> lastShared = new HashMap<String, HashMap<String, Object>>();

	/** Test hook: gives the platform an account (e.g. token, expiresIn, nickname); null removes it. */
	public static void setAccount(String platformName, Map<String, String> fields) {
		if (fields == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new HashMap<String, String>(fields));
		}
	}

	/** Test hook: the fields of the last share that reached the platform, or null. */
	public static HashMap<String, Object> getLastShared(String platformName) {
		return lastShared.get(platformName);
	}

	static Map<String, String> account(String platformName) {
		return accounts.get(platformName);
	}

	static void removeAccount(String platformName) {
		accounts.remove(platformName);
	}

	static void recordShare(String platformName, HashMap<String, Object> fields) {
		lastShared.put(platformName, fields);
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
