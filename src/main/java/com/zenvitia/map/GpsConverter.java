/*
 * Converts GPS coordinates to AMap coordinates with the library's CoordinateConvert, turning its
 * E6 integer values back into degrees. The constructor converts one fixed point into its public
 * fields, while convertToAMap repairs out-of-range input first.
 */
package com.zenvitia.map;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;

public final class GpsConverter {

	public double latitude = 0, longitude = 0;
	
	public GpsConverter(){
		GeoPoint point = CoordinateConvert.fromGpsToAMap(23.3692, 116.7245);
		latitude = point.getLatitudeE6();
		latitude = latitude / 1e6;
		longitude = point.getLongitudeE6();
		longitude = longitude / 1e6;
	}
	
	public static double[] convertToAMap(double latitude, double longitude){
		double[] amapPoint = new double[2];
		// A latitude over 90 with a longitude under 90 is treated as swapped, so (116.7, 23.4)
		// becomes (23.4, 116.7); any other out-of-range pair becomes (0, 0).
		if(latitude > 90 || longitude > 180 || latitude < -90 || longitude < -180){
			if(latitude > 90 && longitude < 90){
				double temp = latitude;
				latitude = longitude;
				longitude = temp;
			}else{
				latitude = 0;
				longitude = 0;
			}
		}
		amapPoint[0] = latitude;
		amapPoint[1] = longitude;
		// Outside this box, or when the conversion throws or returns null or a zero latitude, the
		// repaired input is returned unchanged.
		if(latitude > 17.8 && latitude < 53.7 && longitude > 73.1 && longitude < 135.2){
			try{
				GeoPoint point = CoordinateConvert.fromGpsToAMap(latitude, longitude);
				if(point != null && point.getLatitudeE6() != 0 && point.getLatitudeE6() != 0){
					latitude = point.getLatitudeE6();
					latitude = latitude / 1e6;
					longitude = point.getLongitudeE6();
					longitude = longitude / 1e6;
					amapPoint[0] = latitude;
					amapPoint[1] = longitude;
				}
			} catch(Exception e){
			}
		}
		return amapPoint;
	}
}
