// Plain stand-in for Play services location (com.google.android.gms), whose client needs the Play services app
// (absent here, so a real client never connects): a client that connects at once and keeps the
// location updates requested through it until it disconnects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationListener;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect() {
        connected = true;
    }

    /**
     * Also ends the location updates requested through this client.
     */
    public void disconnect() {
        connected = false;
        for (android.location.LocationListener forwarder : updates.values()) {
            getLocationManager().removeUpdates(forwarder);
        }
        updates.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Stand-in only: the device's LocationManager, which FusedLocationApi answers from.
     */
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Stand-in only: records the LocationManager listener forwarding to listener, in place of an
     * earlier one for the same listener.
     */
    public void putLocationUpdates(LocationListener listener, android.location.LocationListener forwarder) {
        android.location.LocationListener earlier = updates.put(listener, forwarder);
        if (earlier != null) {
            getLocationManager().removeUpdates(earlier);
        }
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the location API exists here, and it needs nothing set up.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
