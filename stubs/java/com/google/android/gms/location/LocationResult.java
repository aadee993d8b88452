package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Google Play services' LocationResult: a batch of fixes, oldest first.
 */
public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * No getLastLocation here, unlike Play services.
     */
    public List<Location> getLocations() {
        return locations;
    }
}
