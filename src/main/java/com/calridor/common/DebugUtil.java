/*
 * Debug output helpers that stay silent unless the static enabled flag is true; two print to
 * standard output and two log at error level through android.util.Log.
 */
package com.calridor.common;

import android.util.Log;

public final class DebugUtil {

	public static boolean enabled = false;

	public static void printWithTag(String tag, String message) {

		if (enabled) {
			System.out.println("" + tag + " " + message);
		}

	}

	public static void print(String message) {
		if (enabled) {
			System.out.println("DebugUtil:   " + message);
		}
	}

	public static void logErrorWithTag(String logTag, String message) {
		if (enabled) {
			Log.e(logTag, " " + message);
		}
	}

	public static void logError(String message) {
		if (enabled) {
			Log.e("DebugUtil:  ", " " + message);
		}
	}
}
