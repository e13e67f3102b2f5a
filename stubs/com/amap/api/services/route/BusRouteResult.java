// Stand-in for the AMap services SDK's BusRouteResult: the app only names the type.
package com.amap.api.services.route;

public class BusRouteResult {
}
