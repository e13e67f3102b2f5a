/*
 * Turns a broadcast into one start command for LocationService and picks its "op" from two stored
 * settings. A pending-change flag of "1" takes priority and sends op 3, which makes the service
 * rebuild its timer, settings and listeners. Otherwise the first number in the setting stored
 * under key "1" chooses: 1 sends op 1 (start) with read type, distance and interval taken from
 * FootPrint, 2 sends op 2 (stop), and any other number sends nothing.
 */
package com.zenvitia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridor.common.StringUtils;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.service.LocationService;

public class LocationReceiver extends BroadcastReceiver {
    public final String logTag = "yc-LocationReceiver:";
    boolean enabled = true;
    /**
     * 1开启,2关闭
     */
    int serviceOp = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("footprint_setting", Context.MODE_PRIVATE);

        String in_off_10 = FootprintUtils.getSettingOrZero(context, "1");

        /**
         * 1表示需要更新位置服务
         */
        String props = FootprintUtils.getSetting(context, "line_map_to_change_location", "0");


        serviceOp = StringUtils.extractFirstNumber(in_off_10);
        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "闹钟被调用" + serviceOp);
        }
        if (props.equals("1")) {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "更新服务");
            }
            Intent service1 = new Intent(context, LocationService.class);
            Bundle b1 = new Bundle();
            b1.putInt("op", 3);
            service1.putExtras(b1);
            context.startService(service1);
            // After op 3 is requested, "0" is written back for the change flag through
            // putSettingIfAbsent, so that a later delivery takes the start/stop branch once the
            // flag reads "0".
            FootprintUtils.putSettingIfAbsent(context, "line_map_to_change_location", "0");
        } else {
            if (serviceOp == 1) {
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "开启服务");
                }
                Intent service = new Intent(context, LocationService.class);
                Bundle b = new Bundle();
                b.putInt("op", 1);
                // LocationService.onStart reads only "op" from these extras; the service takes its
                // interval and distance from the database in loadSettings instead.
                b.putInt("read", FootPrint.readType);
                b.putFloat("distanceInt", FootPrint.minDistance);
                b.putLong("timeLong", FootPrint.minTimeMillis);
                service.putExtras(b);
                context.startService(service);
            } else if (serviceOp == 2) {
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "关闭服务");
                }
                Intent service = new Intent(context, LocationService.class);
                Bundle b = new Bundle();
                b.putInt("op", 2);
                service.putExtras(b);
                context.startService(service);
            }
        }
    }
}
