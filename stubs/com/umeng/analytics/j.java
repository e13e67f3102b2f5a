// Stand-in for the Umeng analytics SDK's class j: gives the preferences file in which
// com.umeng.analytics.a.o keeps the last recorded fix.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class j {

	public static SharedPreferences e(Context context) {
		return context.getSharedPreferences("umeng_analytics", Context.MODE_PRIVATE);
	}
}
