/*
 * Drives the business search in SearchActivity and its paging through results. search types a
 * query and clicks the search button. names waits until the list holds an adapter different from
 * the one in shown, because each search installs a new adapter; it then records that adapter and
 * reads the names from the SearchDetailAdapter's data. scrollToEnd scrolls to the last row and
 * runs the looper so the list can ask for the next page. Each test sets activity and list before
 * using these helpers.
 */
package com.zaldalor.olm.bizdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.search.SearchActivity;
import com.zaldalor.olm.search.adapter.SearchDetailAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Needs the directory area's business_list call in the stand-in. */
public class BusinessSearchTest extends AppTestCase {

    private SearchActivity activity;
    private RecyclerView list;
    /**
     * Adapter seen by the last names call; it starts null, so the first search's adapter always
     * counts as new.
     */
    private RecyclerView.Adapter<?> shown;

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.activity_search_business)).setText(query);
        activity.findViewById(R.id.search_data).performClick();
    }

    private List<String> names() throws Exception {
        idleUntil(() -> list.getAdapter() != shown);
        shown = list.getAdapter();
        List<String> names = new ArrayList<>();
        ((SearchDetailAdapter) list.getAdapter()).getData().forEach(b -> names.add(b.getBusinessName()));
        return names;
    }

    private void scrollToEnd() {
        // Reaching the last position is what asks for the next page; 100 ms of looper time lets
        // that request run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void searchListsMatchesNearestFirst() throws Exception {
        // The default location is saved first, and results are ordered by distance from it.
        GlobalState.instance.saveDefaultLocation(new LatLng(43.02, -108.40), true);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_searched_list);
        EditText input = activity.findViewById(R.id.activity_search_business);

        input.setText("Boo");
        // The query Boo keeps the search button disabled, and the keyboard's search action opens
        // no dialog either.
        assertFalse(activity.findViewById(R.id.search_data).isEnabled());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        search("books");
        // Only the two matching businesses are listed, nearest first.
        assertEquals(List.of("Old Books Barn", "Page Turner Books"), names());

        search("Nowhere Place");
        // A query with no match hides the list and shows No results in its place.
        idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("No results", ((TextView) activity.findViewById(R.id.common_no_data_text)).getText().toString());
    }

    /** Ten businesses named "Lantern Hall" and two "Lantern Shed". */
    private void addLanterns() {
        // Rows 0 to 9 are named Lantern Hall and rows 10 and 11 Lantern Shed, with ids 100 to 111,
        // all at the same point.
        for (int i = 0; i < 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("business_id", 100 + i);
            row.addProperty("business_name", (i < 10 ? "Lantern Hall " : "Lantern Shed ") + i);
            row.addProperty("latitude", "39.7");
            row.addProperty("longitude", "-89.6");
            api.store.table("businesses").add(row);
        }
    }

    @Test
    public void aSecondQueryPagesAfterTheFirstReachedItsEnd() throws Exception {
        addLanterns();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_searched_list);

        search("Lantern Hall");
        // The first page holds 10 names.
        assertEquals(10, names().size());
        scrollToEnd();
        // Lantern Hall has exactly 10 matches, so scrolling to the end finds no more and the
        // loading footer goes away.
        idleUntil(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);

        search("Lantern");
        // The new query starts paging afresh even though the previous query had reached its end:
        // 10 names first, then the item count reaches 13 after the next page.
        assertEquals(10, names().size());
        scrollToEnd();
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        addLanterns();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_searched_list);
        search("Lantern");
        assertEquals(10, names().size());
        // Two one-time failures are set up for page 2 of business_list, and each flag turns true
        // once its failure has been served.
        AtomicBoolean invalid = failPageOnce("business_list", 2, true);
        AtomicBoolean down = failPageOnce("business_list", 2, false);
        // Each pass scrolls to the top and back to the end to ask for page 2 again, waits for that
        // failure to be served, then waits for the footer to go.
        for (AtomicBoolean failure : List.of(down, invalid)) {
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            scrollToEnd();
            idleUntil(failure::get);
            idleUntil(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd();
        // With both failures used up, the next request for page 2 succeeds and the list grows to
        // 13.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
    }
}
