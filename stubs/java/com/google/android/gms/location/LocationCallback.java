package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback: told of each batch of fixes.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
