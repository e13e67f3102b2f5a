/*
 * One shared high-accuracy location request, built once when the class loads and passed by
 * LocationHelper when it connects.
 */
package com.calridor.location.client;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestConfig {
	public static final LocationRequest request = LocationRequest.create()
			.setInterval(5000L)// 5秒为一周期发送定位请求
			.setFastestInterval(16000L)// 最快16秒定位一次
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
}
