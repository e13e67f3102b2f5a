// Stand-in for the AMap services SDK's WalkRouteResult: the app only names the type.
package com.amap.api.services.route;

public class WalkRouteResult {
}
