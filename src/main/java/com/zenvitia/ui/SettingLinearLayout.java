/*
 * A LinearLayout with an empty click handler and a nested callback that, given a non-null
 * argument, calls b() on the locationClient field.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SettingLinearLayout extends LinearLayout implements View.OnClickListener {

	private String logTag = "xy-SettingLinearLayout:";
	com.baidu.location.d locationClient;
	public LocationCallback locationCallback = new LocationCallback();

	public SettingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final class LocationCallback implements com.baidu.location.b_2 {

		@Override
		public final void a(com.baidu.location.a_2 location) {
			if (location != null) {
				locationClient.b();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
}
