/*
 * Maps connectivity broadcasts onto codes passed to the app's onNetworkStateChanged: 1 when no
 * network is active, 2 when Wi-Fi is connected, and 3 for any other active network. Code 3 is
 * rate-limited to one call per 3.5 s. The constructor seeds lastNotifyTime, so code 3 is also held
 * back for the first 3.5 s after construction.
 */
package com.zenvitia.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvitia.ThreesAndFours;

public class NetStateReceiver extends BroadcastReceiver {
    private long lastNotifyTime = 0;

    private ThreesAndFours app;
    private NotificationManager notificationManager;

    public NetStateReceiver(ThreesAndFours app) {
        this.app = app;
        notificationManager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        lastNotifyTime = System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
        ConnectivityManager connectivityManager = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            app.onNetworkStateChanged(1);
            return;
        }
        if (!activeNetInfo.isConnected()) {
            if (activeNetInfo.isConnectedOrConnecting()) {
            }
        }

        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Code 2 is sent on every Wi-Fi delivery without the 3.5 s limit and does not touch
        // lastNotifyTime; only code 3 restarts that window.
        if (wifiNetInfo.isConnected()) {
            app.onNetworkStateChanged(2);
        } else if ((System.currentTimeMillis() - lastNotifyTime) > 3500) {
            // 限制 3.5 秒内只提示 1 次
            app.onNetworkStateChanged(3);
            lastNotifyTime = System.currentTimeMillis();
        }
    }
}
