/*
 * Tests the first-run city choice in DefaultCityActivity: a city picked from the popular list, a
 * city taken from the first GPS fix after the location permission, and the offline and
 * server-error screens. assertStarted checks that the next started activity is of the given class,
 * that the screen finishes and that GlobalState no longer reports first-time setup. assertSaved
 * compares GlobalState's default location within 1e-6 degrees. Both helpers read state the
 * activity leaves behind, so they run only after its flow has finished.
 */
package com.zaldalor.olm.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.custom.GlobalState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import olm.standin.ApiStandIn;

public class DefaultCityActivityTest extends AppTestCase {

    private DefaultCityActivity open() {
        return Robolectric.buildActivity(DefaultCityActivity.class).setup().get();
    }

    private static String text(DefaultCityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(DefaultCityActivity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(GlobalState.instance.getIsFirstTimeSetup());
    }

    static void assertSaved(double latitude, double longitude) {
        LatLng saved = GlobalState.instance.getDefaultLocation();
        assertEquals(latitude, saved.latitude, 1e-6);
        assertEquals(longitude, saved.longitude, 1e-6);
    }

    @Test
    public void tappingPopularCitySavesItAndOpensMain() throws Exception {
        DefaultCityActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.popular_city_list);
        // The rows exist only once the popular cities have loaded and been bound.
        idleUntil(() -> list.getChildCount() > 0);

        TextView first = list.getChildAt(0).findViewById(R.id.city_name);
        // A row shows the city name with its state and country on a second line.
        assertEquals("Springfield\nIL, US", first.getText().toString());
        // Tapping the row saves that city's coordinates and moves on to MainActivity.
        list.getChildAt(0).performClick();

        assertStarted(activity, MainActivity.class);
        assertSaved(39.7817, -89.6501);
    }

    @Test
    public void turnOnLocationAsksPermissionThenSavesFirstFix() throws Exception {
        DefaultCityActivity activity = open();
        activity.findViewById(R.id.turn_on_location).performClick();
        // The button requests location permission with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The grants are applied to the app and location and GPS are switched on before the
        // permission result is delivered to the activity by hand.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.onRequestPermissionsResult(101, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.4759);
        fix.setLongitude(-73.2121);
        // The first fix is saved as the default location, and the screen then finishes.
        shadowOf(manager).simulateLocation(fix);
        idleUntil(activity::isFinishing);

        assertStarted(activity, MainActivity.class);
        assertSaved(44.4759, -73.2121);
    }

    @Test
    public void offlineShowsRetryAndServerErrorShowsMessage() throws Exception {
        // offline: the offline text with retry; retry once online loads the cities
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With a null active network the activity takes the offline path as soon as it opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DefaultCityActivity offline = open();
        assertEquals("Oops! Your internet connection seems to be offline", text(offline, R.id.common_no_result_response));
        View retry = offline.findViewById(R.id.common_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        RecyclerView list = offline.findViewById(R.id.popular_city_list);
        idleUntil(() -> list.getChildCount() > 0);
        // After a successful retry the no-result layout is hidden again.
        assertEquals(View.GONE, offline.findViewById(R.id.default_no_result_layout).getVisibility());

        // a status that is not OK: the server's message, no retry
        api.route("popular_city", request -> ApiStandIn.fail("NOK", "No cities around yet"));
        DefaultCityActivity failed = open();
        idleUntil(() -> failed.findViewById(R.id.default_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("No cities around yet", text(failed, R.id.common_no_result_response));
        assertEquals(View.GONE, failed.findViewById(R.id.common_retry_button).getVisibility());
    }
}
