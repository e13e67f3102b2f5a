// Stand-in for the Umeng analytics SDK's settings class g: holds the switch for location
// collection that the project's com.umeng.analytics.a.o reads.
package com.umeng.analytics;

public class g {
	/** Whether location collection is on. */
	public static boolean i = true;
}
