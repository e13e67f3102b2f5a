// Stand-in for the Umeng common SDK's Log: only the switch the app sets.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
