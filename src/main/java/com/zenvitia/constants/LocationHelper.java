/*
 * Tracks the device location to choose the map type. The constructor registers two listeners, one
 * on the network provider and one on GPS, each asking for updates every 5000 ms or 5 m. Every fix
 * from either provider writes the shared static AppConfig.mapType and then calls the optional
 * LocationCallback. removeListener unregisters both listeners and drops the manager. Nothing
 * re-registers them, so a stopped helper must be replaced by a new one.
 */
package com.zenvitia.constants;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;

public final class LocationHelper {
    private String tag = "yc-GetLocation";
    private String provider = "";
    private LocationManager locationManager = null;
    private LocationListener gpsListener = null;
    private LocationListener networkListener = null;

    private Context context = null; // 使用location的应用上下文
    /**
     * Set by the caller after construction and may stay null; it is invoked after each fix from
     * either provider.
     */
    public LocationCallback listener = null;

    public interface LocationCallback {
        public void onLocationUpdated();
    }

    /**
     * @param context 使用location的应用上下文
     */
    public LocationHelper(Context context) {
        // context must be set before selectProvider, which reads it to obtain the LocationManager.
        this.context = context;
        selectProvider();
        selectProvider();
        try {
            if (this.networkListener == null) {
                networkListener = new LocationReceiver2();
            }
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) this.context
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            // Network registration sits in its own try, so a failure there, such as a missing
            // permission, still lets GPS registration run.
            if (locationManager != null) {
                try {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 5000, 5,
                            networkListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (gpsListener == null) {
                gpsListener = new LocationReceiver2();
            }
            if (locationManager != null) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 5000, 5, gpsListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择位置服务提供者
     */
    private void selectProvider() {
        // Picks the best enabled provider for fine accuracy at low power and stores its name in
        // provider.
        if (locationManager == null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        provider = locationManager.getBestProvider(criteria, true);
    }

    /**
     * 侦听线程
     */
    private final class LocationReceiver2 implements LocationListener {

        /**
         * 构造函数
         */
        private LocationReceiver2() {
        }

        @Override
        public final void onLocationChanged(Location location) {
            DebugUtil.printWithTag(tag, "" + location.getLatitude()
                    + location.getLongitude());
            if (location != null) {
                // 判断中国大概的经纬度范围
                String mapType = "";
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The bounds are exclusive. Example: (39.9, 116.4) lies inside and leaves
                // mapType as "". (48.9, 2.3) lies outside and gets "gmap" or "amap", depending
                // on Play Services.
                boolean inChina = latitude > 17.8d
                        && latitude < 53.7d && longitude > 73.1d
                        && longitude < 135.2d;
                if (!inChina) {
                    if (StringUtils.isPlayServicesAvailable(context)) {
                        mapType = "gmap";
                    }else{
                        mapType = "amap";
                    }
                }
                // Static and shared app-wide, so the latest fix from either provider wins.
                AppConfig.mapType = mapType;
            }
            // The callback runs after AppConfig.mapType is updated, so listeners read the new
            // value.
            if (listener != null) {
                listener.onLocationUpdated();
            }
            DebugUtil.printWithTag(tag, "地图类型" + AppConfig.mapType);
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status,
                Bundle extras) {
        }
    }

    // 注销该组建
    public void removeListener() {
        DebugUtil.printWithTag(tag, "removeListener");
        // A second call skips this block because the first sets locationManager to null.
        if (locationManager != null) {
            if (networkListener != null) {
                DebugUtil.printWithTag(tag, "removeListener locationManager");
                locationManager.removeUpdates(networkListener);
            }

            if (gpsListener != null) {
                DebugUtil.printWithTag(tag, "removeListener gpsListener");
                locationManager.removeUpdates(gpsListener);
            }

        }
        // Dropped so later calls skip unregistering; the listener fields stay set but are no
        // longer registered.
        locationManager = null;
    }

}
