/*
 * Fetches a Google Directions JSON response on a background thread and reports the outcome to the
 * handler as a message code. run checks connectivity, sets the caller's parameters, request mode 2
 * and the directions URL on the NetThreadBasis base, then calls fetchData. The codes sent are -6
 * for no network, -4 for no response, -5 for an empty body (also passed to reportError) and 255
 * with the response string as obj.
 */
package com.zenvitia.map.gmap;

import android.content.Context;
import android.os.Handler;

import com.calridor.connection.NetThreadBasis;
import com.zenvitia.ThreesAndFours;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public final class GoogleRouteThread extends NetThreadBasis {
    private Context context;
    private Handler handler;
    private Map<String, String> params;
    private final String routeUrl = "https://maps.googleapis.com/maps/api/directions/json?";
    private final String logTag = "xy-GetGoogleRouteThread:";

    public GoogleRouteThread(Context context, Handler handler, Map<String, String> paramMap) {
        this.context = context;
        this.handler = handler;
        this.params = paramMap;
    }

    @Override
    public final void run() {
        if (!checkNet(this.context)) {
            this.handler.sendEmptyMessage(-6);
            return;
        }
        super.setParams(this.params);
        super.setRequestMode(2);
        super.setRequestUrl(routeUrl);
        // str stays null when fetchData throws, so a failed request ends in the -4 message.
        String str = null;
        try {
            str = super.fetchData();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (str == null) {
            this.handler.sendEmptyMessage(-4);
        } else if (str != null && this.running  && this.running) {
            if (ThreesAndFours.debugLog) {
                System.out.println("xy-GetGoogleRouteThread:返回-" + str);
            }
            if (str.equals("")) {
                this.handler.sendEmptyMessage(-5);
                super.reportError(-5, "xy-GetGoogleRouteThread:收到空数据");
            } else {
                this.handler.obtainMessage(255, 0, -1, str).sendToTarget();
            }

        }

    }
}
