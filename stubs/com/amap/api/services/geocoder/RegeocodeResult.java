// Stand-in for the AMap services SDK's RegeocodeResult: the app only names the type.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
