package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the interval settings of a request.
 */
public class LocationRequest {

    /**
     * Interval and priority are kept but never read; Play services uses both.
     */
    private long interval;
    private long fastestInterval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
