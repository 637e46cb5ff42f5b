// Plain stand-in for Play services location (com.google.android.gms), whose client needs the Play services app
// (absent here, so a real client never connects): how often and how precisely to update.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * PRIORITY_HIGH_ACCURACY uses GPS as well as the network provider.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Ignored: LocationManager takes one interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
