/*
 * Looks up an address for one coordinate pair off the calling thread, since
 * Geocoder.getFromLocation blocks. The outcome is posted to the given handler as a two-string
 * array, with the city text first and the locality second.
 */
package com.calridor.location.client;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import java.util.List;
import java.util.Locale;

public final class GeocodeThread extends Thread {
	String tag = "google AddressThread";

	private Handler handler;
	private int messageWhat = 0;
	private double latitude;
	private double longitude;
	private Context context;

	public GeocodeThread(Context context, Handler handler,
			int messageWhat, double latitude, double longitude) {
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {
		super.run();
		String province = "";
		String city = "";
		Address address = null;
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		try {
			
				List<Address> list = gc.getFromLocation(latitude, longitude, 1);
				if (list.size() > 0) {
					address = list.get(0);
					province = address.getLocality();
					if (address.getMaxAddressLineIndex() >= 2) {
						city = address.getAddressLine(1)
								+ address.getAddressLine(2);
					}else{
						city = address.getAddressLine(1);
					}
				} else
					province = "";
			
		} catch (Exception e) {
		     // On any lookup failure the city is cleared, but a locality already read is kept.
		     e.printStackTrace();
		     city="";
			}
		// Nulls become empty strings so the receiver never sees a null element.
		city = (city != null) ? city : "";
		province = (province != null) ? province : "";

		// arg1 is 0 and arg2 is -1; AddressHandler reads only what and obj.
		this.handler
				.obtainMessage(messageWhat, 0, -1, new String[] { city, province })
				.sendToTarget();
	}
}
