/*
 * Exercises the classifieds screens against the api store's classifieds table. It covers the list,
 * paged from the saved location with its category strip and search menu, the job-title search
 * screen, and the detail screen with its apply and share buttons. Paging tests shrink or rename
 * the shared table before the activity is built, since each screen asks for its first page during
 * setup. The helpers names and text come from DealsTest; failPageOnce and
 * failedSecondPageComesOnTheNextScroll are inherited.
 */
package com.zaldalor.olm.classifieds;

import static com.zaldalor.olm.deals.DealsTest.names;
import static com.zaldalor.olm.deals.DealsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.WebViewActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedsTest extends AppTestCase {

    /**
     * Returns only after the main layout becomes visible, which the assertions in the detail test
     * rely on.
     */
    private Activity detail(int id) throws Exception {
        Intent intent = new Intent(GlobalState.instance, ClassifiedsDetailActivity.class).putExtra("classified_id", id);
        Activity activity = Robolectric.buildActivity(ClassifiedsDetailActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.classifieds_main_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void browsePagesNearestFirstWithCategoriesAndSearch() throws Exception {
        // The saved location decides the nearest-first order, so Usher, Bartender and Server lead
        // the list.
        GlobalState.instance.saveDefaultLocation(new LatLng(43.0247, -108.3801), true);
        Activity activity = Robolectric.buildActivity(ClassifiedsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_search_list);
        idleUntil(() -> list.getChildCount() > 3);
        assertEquals(List.of("Usher", "Bartender", "Server"), names(list, R.id.common_name).subList(0, 3));
        list.getChildAt(0).performClick();
        // The first row starts the detail screen with that classified's id, 13 for Usher.
        assertEquals(13, shadowOf(activity).getNextStartedActivity().getIntExtra("classified_id", 0));
        // Position 10 lies past the ten first-page rows, so scrolling there asks for page two, and
        // the item count grows to 15.
        list.scrollToPosition(10);
        idleUntil(() -> list.getAdapter().getItemCount() == 15);

        ((RecyclerView) activity.findViewById(R.id.recycler_view_category_list)).getChildAt(0).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListDetailListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Classifieds", category.getStringExtra("from"));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(ClassifiedsSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByJobTitleAndEmptySearch() throws Exception {
        Activity activity = Robolectric.buildActivity(ClassifiedsSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.activity_search_business);
        RecyclerView list = activity.findViewById(R.id.recycler_view_searched_list);
        assertFalse(activity.findViewById(R.id.search_data).isEnabled()); // nothing to search for yet
        input.setText("tech");
        activity.findViewById(R.id.search_data).performClick();
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(List.of("Sound Technician", "Repair Technician"), names(list, R.id.detail_name));

        // A query matching no job title hides the list and shows the no-data text instead; the
        // editor's search action runs the same search as the button.
        input.setText("qqqq");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_data), text(activity, R.id.common_no_data_text));
    }

    @Test
    public void detailShowsApplyNowOnlyWithAUrlAndShares() throws Exception {
        // Classified 1 has a URL, so Apply now is shown and opens WebViewActivity with it;
        // classified 2 has none, and the button is INVISIBLE rather than GONE.
        Activity withUrl = detail(1);
        assertEquals("Line Cook", text(withUrl, R.id.classifieds_title));
        assertEquals("Corner Bistro", text(withUrl, R.id.classifieds_business_name));
        assertEquals(View.VISIBLE, withUrl.findViewById(R.id.classifieds_apply_now).getVisibility());
        withUrl.findViewById(R.id.classifieds_apply_now).performClick();
        Intent apply = shadowOf(withUrl).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("https://jobs.example/1", apply.getStringExtra("url"));
        withUrl.findViewById(R.id.classifieds_share_now).performClick();
        Intent chooser = shadowOf(withUrl).getNextStartedActivity();
        // The share goes through a chooser, which wraps the real send intent in EXTRA_INTENT, so
        // the text is read from the inner intent.
        assertEquals("Job: Line Cook", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(View.INVISIBLE, detail(2).findViewById(R.id.classifieds_apply_now).getVisibility());
    }

    @Test
    public void pagingStopsAtAnEmptyPageUntilRefresh() throws Exception {
        // Keeps only the first ten classifieds so page two comes back empty; the rest are copied
        // out of the sub-list view before removeAll, since that view is not usable after the table
        // changes.
        List<JsonObject> table = api.store.table("classifieds");
        List<JsonObject> later = new ArrayList<>(table.subList(10, table.size()));
        table.removeAll(later);
        Activity activity = Robolectric.buildActivity(ClassifiedsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_search_list);
        idleUntil(() -> list.getChildCount() > 0);
        list.scrollToPosition(10);
        idleUntil(() -> activity.findViewById(R.id.footer).getVisibility() == View.GONE);
        // Ten rows plus the footer, which stays an adapter item while GONE.
        assertEquals(11, list.getAdapter().getItemCount());

        table.addAll(later);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 0);
        list.scrollToPosition(10);
        idleUntil(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        // Runs once per kind of failure failPageOnce sets up for page 2; 15 is the item count
        // expected once that page is asked for again.
        for (boolean invalid : new boolean[] {true, false}) {
            failPageOnce("classified_list", 2, invalid);
            Activity activity = Robolectric.buildActivity(ClassifiedsListActivity.class).setup().get();
            failedSecondPageComesOnTheNextScroll(activity, activity.findViewById(R.id.recycler_view_search_list), 15);
        }
    }

    @Test
    public void aFailedLaterSearchPageIsAskedForAgain() throws Exception {
        // Prefixing every job title with Team lets the search for team match the whole table, so
        // its results page the same way as the list.
        for (JsonObject row : api.store.table("classifieds")) {
            row.addProperty("job_title", "Team " + row.get("job_title").getAsString());
        }
        for (boolean invalid : new boolean[] {true, false}) {
            failPageOnce("classified_list", 2, invalid);
            Activity activity = Robolectric.buildActivity(ClassifiedsSearchActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.activity_search_business)).setText("team");
            activity.findViewById(R.id.search_data).performClick();
            failedSecondPageComesOnTheNextScroll(activity, activity.findViewById(R.id.recycler_view_searched_list), 15);
        }
    }
}
