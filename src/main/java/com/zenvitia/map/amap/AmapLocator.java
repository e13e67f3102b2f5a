/*
 * Gets a single fix from AMap and passes it to whichever callback mode selects, then stops.
 * Requests on the GPS and network providers start in the constructor, so callbacks must be set
 * right after it. On the first non-null fix, mode 1 reports the coordinates, mode 2 reports the
 * city name, and mode 3 reports the "desc" extra. Both requests are then removed and destroyed,
 * whether or not anything was reported.
 */
package com.zenvitia.map.amap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calridor.common.DebugUtil;

/**
 * 高德定位器，获取当前局相关信息
 * 1.返回经纬度
 * 2.返回地址信息
 * 注意，定位完成后会停止定位请求，如果需要再次定位，不能用同一个Locator。
 *
 */
public final class AmapLocator implements AMapLocationListener {
	Context context ;
	public TextCallback textCallback;
	public LocationCallback locationCallback;
	private String tag = "yc-AmapNowLocation";
	/**
	 * 1 reports coordinates, 2 the city and 3 the description text. Any other value reports
	 * nothing but still stops after the first fix.
	 */
	private int mode = 1;//定位模式
	private LocationManagerProxy gpsManager;
	private LocationManagerProxy lbsManager;
	public AmapLocator(Context context){
		this.context = context;
		requestUpdates();
	}
	public AmapLocator(Context context,int mode){
		this.context = context;
		this.mode = mode;
		requestUpdates();
	}
	
	public final void setLocationCallback(LocationCallback locationCallback){
		this.locationCallback = locationCallback;
	}
	
	public final void setTextCallback(TextCallback textCallback){
		this.textCallback = textCallback;
	}

	private void requestUpdates(){
		try{
			gpsManager = LocationManagerProxy.getInstance(context);
	        // Each provider is asked for updates at most every 1000 ms or 10 m, and both deliver
	        // to this listener.
	        gpsManager.requestLocationUpdates("gps",
	        1000, 10, this);	        
	        lbsManager = LocationManagerProxy.getInstance(context);
	        lbsManager.requestLocationUpdates("lbs",
	        	        1000, 10, this);
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onLocationChanged(Location arg0) {
	}

	@Override
	public final void onProviderDisabled(String arg0) {
	}

	@Override
	public final void onProviderEnabled(String arg0) {
	}

	@Override
	public final void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public final void onLocationChanged(AMapLocation amapLocation) {
		try{
			if (amapLocation != null) {
				double geoLat = 0;
				double geoLng = 0;
				// With mode 1 and no LocationCallback set, none of the later branches match, so
				// the fix is dropped.
				if (mode == 1 && locationCallback != null) {//定位坐标
					geoLat = amapLocation.getLatitude();
					geoLng = amapLocation.getLongitude();
					locationCallback.onLocation(geoLat, geoLng);
				}
				else if (mode == 2 && textCallback != null //判断城市
						&& amapLocation != null) {
					String cityName = amapLocation.getCity();
					DebugUtil.printWithTag(tag, "amap 地区：" + cityName);
					// Only a city equal to the one fixed name is reported; any other city passes
					// silently.
					if (amapLocation.getCity() != null && cityName.equals("汕头市")) {// 为汕头
						textCallback.onResult(cityName);
					}
				}
				else if (mode == 3 && textCallback != null //判断地址
						&& amapLocation != null) {
					Bundle extras = amapLocation.getExtras();
					// Missing extras or a missing "desc" value means no callback.
					String cityName = extras != null ? extras.getString("desc") : null;
					if(cityName != null)
						textCallback.onResult(cityName);
				}
				//定位停止
				if(gpsManager != null){
					gpsManager.removeUpdates(this);
					gpsManager.destory();
					gpsManager = null;
				}
				if (lbsManager != null) {
					lbsManager.removeUpdates(this);
					lbsManager.destory();
					lbsManager = null;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes updates but leaves both managers in place without destroying them, unlike the stop
	 * after a fix.
	 */
	public final void stopUpdates(){
        if(gpsManager != null)	gpsManager.removeUpdates(this);
        if(lbsManager != null)	lbsManager.removeUpdates(this);
	}
	
    /**
     * 定位回调，由调用者确定怎么处理当前位置
     *
     */
	public interface LocationCallback {
		public void onLocation(double lat,double lng);
	}
	
	public interface TextCallback {
		public void onResult(String cityName);
	}
	
}
