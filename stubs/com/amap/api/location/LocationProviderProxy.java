// Stand-in for the AMap location SDK's LocationProviderProxy: the name of its network provider.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
