/*
 * Drives the Search tab inside MainActivity against the api store's businesses table, with openTab
 * saving Springfield as the default location. openTab must run first: it fills the host and list
 * fields that rows reads, and it can install a Maps package before the activity is built. The
 * tests cover the nearest-first order, the list and map toggle with marker info windows, and a
 * location fix replacing the saved city. They also cover paging and pull to refresh with pages of
 * 25, retries of failed pages, category label layout and an empty first page.
 */
package com.zaldalor.olm.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.adapter.BusinessListAdapter;
import com.zaldalor.olm.search.fragment.BusinessDirectoryFragment;
import com.zaldalor.olm.search.model.BusinessSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The Search tab: BusinessDirectoryFragment in MainActivity, reached through the bottom navigation. */
public class DirectoryTabTest extends AppTestCase {

    private MainActivity host;
    private RecyclerView list;

    /**
     * Installs a package named com.google.android.apps.maps in the shadow package manager before
     * the activity is built; only the marker test passes true.
     */
    private void openTab(boolean mapsInstalled) {
        if (mapsInstalled) {
            PackageInfo maps = new PackageInfo();
            maps.packageName = "com.google.android.apps.maps";
            shadowOf(GlobalState.instance.getPackageManager()).installPackage(maps);
        }
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.nav_search).performClick();
        // Idles the main looper so the fragment change from the bottom navigation has run before
        // the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list = host.findViewById(R.id.fragment_search_recycler_view_search_list);
    }

    /**
     * Null until an adapter is attached, which is what the tests wait on for the first load.
     */
    private List<BusinessSummary> rows() {
        return list.getAdapter() == null ? null : ((BusinessListAdapter) list.getAdapter()).getData();
    }

    /**
     * Distances come as strings, so they are parsed before being compared.
     */
    private static double km(BusinessSummary row) {
        return Double.parseDouble(row.getDistance_km());
    }

    @Test
    public void listsNearestFirstThenOpensABusinessFromItsMarkerOrACategory() throws Exception {
        openTab(true);
        idleUntil(() -> rows() != null);
        List<BusinessSummary> rows = rows();
        // The first page holds 25 businesses sorted by distance, with the nearest under 10 km.
        assertEquals(25, rows.size());
        assertTrue(km(rows.get(0)) < 10);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(km(rows.get(i - 1)) <= km(rows.get(i)));
        }

        // The map shows first; the fab swaps it for the list and then back again.
        View map = host.findViewById(R.id.map_View);
        assertEquals(View.VISIBLE, map.getVisibility());
        host.findViewById(R.id.fab_view_list_map).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, map.getVisibility());
        host.findViewById(R.id.fab_view_list_map).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());

        BusinessSummary nearest = rows.get(0);
        // Waits for the nearest business's marker to show its name; the info window's parent then
        // opens the detail screen with that business id.
        idleUntil(() -> Rows.withText(map, nearest.getBusinessName()) != null);
        Rows.withText(map, nearest.getBusinessName()).performClick();
        TextView window = map.findViewById(R.id.business_name);
        assertEquals(nearest.getBusinessName(), window.getText().toString());
        ((View) window.getParent()).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(nearest.getBusinessId(), detail.getIntExtra("business_id", 0));

        // The category strip opens the shared category screen tagged with from Business Directory.
        Rows.tap(host.findViewById(R.id.fragment_search_recycler_view_category_list), "Food");
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryListDetailListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Food", ((ItemModel) category.getSerializableExtra("itemModel")).getItem_name());
        assertEquals("Business Directory", category.getStringExtra("from"));
    }

    @Test
    public void aLocationFixTakesOverFromTheSavedCity() throws Exception {
        // With permission granted but both providers off, the tab loads from the saved city and
        // shows the turn-on-location prompt.
        shadowOf(GlobalState.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) GlobalState.instance.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openTab(false);
        TextView prompt = host.findViewById(R.id.location_turn_text_view);
        idleUntil(() -> rows() != null);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // Once GPS is on, tapping the prompt and delivering a fix far from Springfield reloads the
        // list nearest that fix, where the first id is above 20. It also hides the prompt and
        // saves the fix as the default location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prompt.performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.0247);
        fix.setLongitude(-108.3801);
        shadowOf(locations).simulateLocation(fix);
        idleUntil(() -> !rows().isEmpty() && rows().get(0).getBusinessId() > 20);
        assertTrue(km(rows().get(0)) < 10);
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(-108.3801, GlobalState.instance.getDefaultLocation().longitude, 1e-9);

        // a second trip: location off, a pull brings the prompt back; on again, a new fix reloads the list
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((SwipeRefreshLayout.OnRefreshListener) host.getSupportFragmentManager().findFragmentById(R.id.frame)).onRefresh();
        idleUntil(() -> prompt.getVisibility() == View.VISIBLE && !rows().isEmpty());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prompt.performClick();
        // The second fix returns to Springfield, where the nearest businesses have ids up to 20.
        fix.setLatitude(39.7817);
        fix.setLongitude(-89.6501);
        shadowOf(locations).simulateLocation(fix);
        idleUntil(() -> !rows().isEmpty() && rows().get(0).getBusinessId() <= 20);
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingStartsOver() throws Exception {
        openTab(false);
        idleUntil(() -> rows() != null);
        host.findViewById(R.id.fab_view_list_map).performClick();
        // Lays out the list so scrolling to position 25, the footer after a full page, asks for
        // page two; all 30 rows must have distinct ids and continue the distance order.
        Rows.layOut(list);
        list.scrollToPosition(25);
        idleUntil(() -> rows().size() == 30);
        assertEquals(30, rows().stream().mapToInt(BusinessSummary::getBusinessId).distinct().count());
        assertTrue(km(rows().get(24)) <= km(rows().get(25)));

        SwipeRefreshLayout.OnRefreshListener pull = (BusinessDirectoryFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame);
        // A pull starts again from page one, so only the first 25 rows remain.
        pull.onRefresh();
        idleUntil(() -> rows().size() == 25);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAPullPagesPastAnEarlierEnd() throws Exception {
        List<JsonObject> table = api.store.table("businesses");
        // Leaves 25 businesses so page two comes back empty; the last five are copied out of the
        // sub-list view before removeAll changes the table.
        List<JsonObject> later = new ArrayList<>(table.subList(25, 30));
        table.removeAll(later);
        openTab(false);
        idleUntil(() -> rows() != null);
        host.findViewById(R.id.fab_view_list_map).performClick();
        AtomicBoolean invalid = failPageOnce("business_list", 2, true);
        AtomicBoolean down = failPageOnce("business_list", 2, false);
        // Each pass scrolls to the end, waits until that failure's flag is set and the footer is
        // hidden, so page two fails twice before the empty page ends the list.
        for (AtomicBoolean failure : List.of(down, invalid)) {
            Rows.scrollFromTop(list, rows().size());
            idleUntil(failure::get);
            idleUntil(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);
        }
        Rows.scrollFromTop(list, rows().size()); // page 2 is empty: the list has ended
        idleUntil(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);

        // With the rows restored, a pull restarts at page one and the next scroll now reaches 30,
        // so the earlier end does not stop paging.
        table.addAll(later);
        ((SwipeRefreshLayout.OnRefreshListener) host.getSupportFragmentManager().findFragmentById(R.id.frame)).onRefresh();
        idleUntil(() -> rows().size() == 25);
        Rows.scrollFromTop(list, rows().size());
        idleUntil(() -> rows().size() == 30);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryLabelsReadAsWholeWords() {
        openTab(false);
        RecyclerView strip = host.findViewById(R.id.fragment_search_recycler_view_category_list);
        Rows.layOut(strip);
        TextView label = (TextView) Rows.withText(strip, "Entertainment");
        assertEquals(1, label.getLineCount());
        assertEquals(0, label.getLayout().getEllipsisCount(0));
    }

    @Test
    public void anEmptyFirstPageLeavesTheTabEmpty() throws Exception {
        // With no businesses the first page is empty; the test waits until the swipe layout is
        // enabled and then finds no adapter set.
        api.store.table("businesses").clear();
        openTab(false);
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipeRefresh);
        idleUntil(swipe::isEnabled);
        assertNull(rows());
    }
}
