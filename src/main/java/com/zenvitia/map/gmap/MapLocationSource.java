package com.zenvitia.map.gmap;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

/**
 * LocationSource whose listener is fed manually through {@link #pushLocation(Location)}.
 */
public final class MapLocationSource implements LocationSource {
    private OnLocationChangedListener listener;
    // while set, pushed locations are not forwarded
    private boolean paused = false;

    public final void activate(final OnLocationChangedListener aListener) {
        listener = aListener;
    }

    public final void deactivate() {
        listener = null;
    }

    /**
     * Locations pushed while no listener is attached or while paused are dropped, not queued, so
     * the map sees only fixes pushed after activate().
     */
    public final void pushLocation(final Location aLocation) {
        // the listener is gone once deactivate() was called
        if (listener != null && !paused) {
            listener.onLocationChanged(aLocation);
        }
    }
}
