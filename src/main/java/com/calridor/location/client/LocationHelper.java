/*
 * Connects to the Play services location client on construction and, once connected, subscribes to
 * updates with the shared LocationRequestConfig.request. Each update's latitude and longitude go
 * to the LocationCallback set through setListener. The AddressHandler built here forwards any
 * address string it receives to addressListener. Call stop to disconnect the client when updates
 * are no longer wanted.
 */
package com.calridor.location.client;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;

public final class LocationHelper implements
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener{
	String tag = "hb:GmapActivity";
    private LocationClient client;
    private int mode = 1;
    Context context; 
    GeocodeThread geocodeThread;
    /**
     * The handler is created while the helper is being constructed, so it binds to that thread's
     * Looper; constructing on a thread without a Looper fails.
     */
    public Handler handler = new AddressHandler(this);
    public LocationCallback listener;
    public AddressCallback addressListener;

    public interface AddressCallback {
        void onAddressFound(String s);
    }
    
    public interface LocationCallback {
    	void onLocationFound(double latitude, double longitude);
    }
    
    public LocationHelper(Context context) {
    	this.context = context;
        if (client == null) {
            // The client holds the application context rather than the one passed in, while the
            // passed context is kept for geocoding.
            client = new LocationClient(this.context.getApplicationContext(), this, this);
        }
        client.connect();
    }

    public final void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // With mode 1, the field's initial value, coordinates go straight to listener; updates
        // that arrive before setListener are dropped.
        if (mode == 1) {
            if (listener != null) {
            	listener.onLocationFound(latitude, longitude);
            }
        } else {
        	geocodeThread = new GeocodeThread(context, handler, 1, latitude, longitude);
        	geocodeThread.start();
        }
    }

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public final void onConnected(Bundle bundle) {
	    // Updates can be requested only after the connection completes, which is why this waits
	    // for onConnected instead of running in the constructor.
	    client.requestLocationUpdates(LocationRequestConfig.request, this);
	}

	@Override
	public final void onDisconnected() {
		
	}
	
	public final void stop() {
		if (client != null)
			client.disconnect();
	}
}
