/*
 * Checks location permission and provider state, and streams fused location updates to a listener.
 * startLocationTracking stores the listener, builds a LocationRequest and, when either location
 * permission is granted, registers the shared locationCallback; each batch of results is reduced
 * to its newest fix and handed to the listener. removeLocation unregisters that same callback
 * object, which stops the updates started here.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class LocationTracker extends ContextWrapper {

    private FusedLocationProviderClient fusedLocationClient;
    Context context;
    LocationRequest locationRequest;
    LocationTrackerListener listener;

    public LocationTracker(Context base) {
        super(base);
        this.context = base;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * True below Android M, where permissions are granted at install, or when either fine or
     * coarse location is granted, so coarse alone is enough.
     */
    public boolean permissionCheck() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when the location service exists and GPS or network location is switched on.
     */
    public boolean statusCheck() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ||
                (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void removeLocation() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The listener is stored before the permission check, so it replaces any earlier one even when
     * updates are not started.
     */
    public void startLocationTracking(LocationTrackerListener listener) {
        this.listener = listener;
        locationRequest = new LocationRequest();
        // Updates are requested every 12000 ms (12 s) but may come as often as every 2000 ms when
        // other clients request them faster.
        locationRequest.setInterval(12000);
        locationRequest.setFastestInterval(2000);
        // 100 is the fused provider's high-accuracy priority.
        locationRequest.setPriority(100);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Results are delivered on the looper of the thread that calls this method.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.myLooper());
    }

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // A result may hold several fixes in time order; only the last, the newest, goes to
            // the listener, and an empty batch is skipped.
            if (locationList.size() > 0) {
                Location location = locationList.get(locationList.size() - 1);
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                listener.onLastLocation(location);
            }
        }
    };

    public interface LocationTrackerListener {
        void onLastLocation(Location location);
    }
}
