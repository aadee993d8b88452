package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (Google Play services can't run here).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
