/*
 * Drives the city search screen against the api store's cities table. It opens with a starting
 * city, waits for a first page of ten rows, and pages on by scrolling the footer into view. The
 * helpers share the activity and list fields, so open must run before rows or scrollToEnd. The
 * tests cover picking a city, which finishes the screen with RESULT_OK and saves its coordinates.
 * They also cover a pull to refresh after the end was reached, and asking again for a failed
 * second page.
 */
package com.zaldalor.olm.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivityTest extends AppTestCase {

    private SearchCityActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCityActivity.class).putExtra("city", "Springfield");
        activity = Robolectric.buildActivity(SearchCityActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view_search_city);
        idleUntil(() -> rows() == 10);
    }

    /** City rows in the list, without the footer. */
    private int rows() {
        // No adapter yet counts as zero; otherwise the last item is the footer, so an adapter of
        // 11 items means 10 cities.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    private void scrollToEnd() {
        // With 10 cities the footer sits at position 10, so scrolling there brings it on screen,
        // after which the tests wait for the next page.
        list.scrollToPosition(rows());
    }

    @Test
    public void pagesThroughAllCitiesAndReturnsThePickedOne() throws Exception {
        open();
        assertEquals("Current location: Springfield", ((TextView) activity.findViewById(R.id.location_text_view)).getText().toString());
        assertEquals("Springfield, IL, US", ((TextView) list.getChildAt(0).findViewById(R.id.search_city_name)).getText().toString());

        scrollToEnd();
        idleUntil(() -> rows() == 14);

        list.scrollToPosition(13);
        // Scrolling alone does not bind the row at once, so the test waits for its view holder
        // before reading it.
        idleUntil(() -> list.findViewHolderForAdapterPosition(13) != null);
        View last = list.findViewHolderForAdapterPosition(13).itemView;
        assertEquals("Savannah, GA, US", ((TextView) last.findViewById(R.id.search_city_name)).getText().toString());
        last.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        DefaultCityActivityTest.assertSaved(32.0809, -81.0912);
    }

    @Test
    public void pullToRefreshPagesAgainAfterTheEndWasReached() throws Exception {
        // exactly ten cities: the second page comes back empty, which marks the end
        List<JsonObject> table = api.store.table("cities");
        // Copied out of the sub-list view, since removing its elements from the backing table
        // would leave the view unusable for the later addAll.
        List<JsonObject> later = new ArrayList<>(table.subList(10, 14));
        table.removeAll(later);
        open();
        scrollToEnd();
        idleUntil(() -> list.findViewById(R.id.footer) != null && list.findViewById(R.id.footer).getVisibility() == View.GONE);
        assertEquals(10, rows());

        // four more cities on the server: a pull to refresh starts over and pages on to them
        table.addAll(later);
        activity.onRefresh();
        idleUntil(() -> rows() == 10);
        scrollToEnd();
        idleUntil(() -> rows() == 14);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        // Runs twice, once for each kind of failure failPageOnce sets up for page 2 of
        // popular_city.
        for (boolean invalid : new boolean[] {true, false}) {
            failPageOnce("popular_city", 2, invalid);
            open();
            scrollToEnd();
            idleUntil(() -> list.findViewById(R.id.footer) != null && list.findViewById(R.id.footer).getVisibility() == View.GONE);
            assertEquals(10, rows());
            list.scrollToPosition(0);
            idleUntil(() -> true);
            scrollToEnd();
            idleUntil(() -> rows() == 14);
        }
    }
}
