package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the stand-in map draws no controls, so it only keeps the setting.
 */
public class UiSettings {

    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
