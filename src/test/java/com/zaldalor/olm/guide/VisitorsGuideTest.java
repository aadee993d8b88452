/*
 * Exercises the visitors guide screens under Robolectric against rows in api.store: the list
 * activity with its three tab fragments, the search activity and the detail activity. Before each
 * test the default location is set in GlobalState, which fixes the nearest-first order the tests
 * expect. The helpers find a tab's fragment by class, wait for its list to show, add copies of
 * rows to make more pages, scroll to the end until the loading footer hides, and count rows
 * without that footer. Failures for later pages are queued with failPageOnce before the list or
 * the search is started.
 */
package com.zaldalor.olm.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.visitorsGuide.VisitorGuideDetailActivity;
import com.zaldalor.olm.visitorsGuide.VisitorsGuideListActivity;
import com.zaldalor.olm.visitorsGuide.VisitorsGuideSearchActivity;
import com.zaldalor.olm.visitorsGuide.adapter.SearchResultAdapter;
import com.zaldalor.olm.visitorsGuide.adapter.VisitorsGuideAdapter;
import com.zaldalor.olm.visitorsGuide.fragments.AttractionFragment;
import com.zaldalor.olm.visitorsGuide.fragments.PointOfInterestFragment;
import com.zaldalor.olm.visitorsGuide.fragments.ThingsToDoFragment;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitorsGuideTest extends AppTestCase {

    @Before
    public void inSpringfield() {
        // The nearest rows expected in the tests below are measured from this point.
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
    }

    /**
     * Returns the first fragment of that class held by the activity's fragment manager; a tab that
     * has not been created yet fails the test.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no tab " + tab);
    }

    private RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) throws Exception {
        // The wait ends once the tab's list is visible.
        RecyclerView list = fragment(activity, tab).getView().findViewById(R.id.visitors_guide_recyclerview_list);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /** Adds count copies of the category's first row, each named name and a number. */
    private void copies(String category, String name, int count) {
        // rows is the table itself, so each add grows it and moves the next id along: from 30
        // rows, the copies get ids 1030, 1031 and onward.
        List<JsonObject> rows = api.store.table("visitors_guide");
        // The model is the first row whose category_id matches; deepCopy keeps each copy separate
        // from the model and from the other copies.
        JsonObject model = api.store.filter("visitors_guide", row -> category.equals(row.get("category_id").getAsString())).get(0);
        for (int i = 0; i < count; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("visitor_guide_id", 1000 + rows.size());
            copy.addProperty("visitor_guide_name", name + " " + i);
            rows.add(copy);
        }
    }

    /** Scrolls to the end of a list, then waits until the list shows without its loading footer. */
    private void scrollToEnd(RecyclerView list) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The small upward scroll comes first, so that a repeated call made while already at the
        // bottom still scrolls down and asks again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        // The footer exists once the last row is laid out.
        View footer = list.findViewById(R.id.footer);
        // Because the list must also be visible, the wait ends after a failed page only if that
        // failure leaves the list on screen.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && footer.getVisibility() == View.GONE);
    }

    private static int count(RecyclerView list) {
        // One adapter item is the footer and is not counted: ten rows give an item count of 11.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    private static List<String> names(List<VisitorsGuideItem> items) {
        List<String> names = new ArrayList<>();
        for (VisitorsGuideItem item : items) {
            names.add(item.getVisitorGuideName());
        }
        return names;
    }

    // Also the mend: POI and Things to do sent latitude as longitude, which sorted them wrongly.
    @Test
    public void tabsListTheirCategoryNearestFirstAndPageOnAndSearchOpens() throws Exception {
        VisitorsGuideListActivity activity = Robolectric.buildActivity(VisitorsGuideListActivity.class).setup().get();
        // The first child of the tab layout holds one view per tab, so clicking child i selects
        // tab i.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.visitors_guide_tabs)).getChildAt(0);
        // The two nearest names for each tab, in tab order: attractions, points of interest,
        // things to do.
        String[][] nearest = {{"Dana House Gallery", "Prairie History Museum"},
                {"Visitor Center on Adams Street", "Union Square Clock Tower"},
                {"Farmers Market on Fifth", "Old Town Ghost Walk"}};
        List<Class<? extends Fragment>> tabs = Arrays.asList(AttractionFragment.class, PointOfInterestFragment.class, ThingsToDoFragment.class);
        for (int i = 0; i < 3; i++) {
            tabStrip.getChildAt(i).performClick();
            List<VisitorsGuideItem> items = ((VisitorsGuideAdapter) list(activity, tabs.get(i)).getAdapter()).getData();
            // Only the first two rows are compared.
            assertEquals(Arrays.asList(nearest[i]), names(items).subList(0, 2));
        }

        RecyclerView attractions = list(activity, AttractionFragment.class);
        VisitorsGuideAdapter adapter = (VisitorsGuideAdapter) attractions.getAdapter();
        // The first page holds ten attractions; scrolling to the last adapter item, the footer,
        // brings the rest, thirteen in all.
        assertEquals(10, adapter.getData().size());
        attractions.scrollToPosition(adapter.getItemCount() - 1);
        idleUntil(() -> adapter.getData().size() == 13);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(VisitorsGuideSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The mend: an empty first page built no adapter and hid its footer through null.
    @Test
    public void emptyTabsShowNoRows() throws Exception {
        // Only category 2 rows are kept, so the points of interest and things to do tabs get an
        // empty first page while attractions keep theirs.
        api.store.table("visitors_guide").removeIf(row -> !"2".equals(row.get("category_id").getAsString()));
        VisitorsGuideListActivity activity = Robolectric.buildActivity(VisitorsGuideListActivity.class).setup().get();
        // An empty first page leaves the tab's list with no adapter at all.
        assertNull(list(activity, PointOfInterestFragment.class).getAdapter());
        assertNull(list(activity, ThingsToDoFragment.class).getAdapter());
        assertEquals(10, ((VisitorsGuideAdapter) list(activity, AttractionFragment.class).getAdapter()).getItemCount() - 1);
    }

    /** The tab's category holds twenty rows. */
    private void pagesOnAfterFailedPagesAndAfterARefresh(int tabIndex, Class<? extends Fragment> tab) throws Exception {
        // Page 2 is queued to fail twice, first as HTTP 500 and then as a response that is not OK,
        // in the order the scrolls below meet them.
        failPageOnce("visitors_guide_list", 2, true);
        failPageOnce("visitors_guide_list", 2, false);
        VisitorsGuideListActivity activity = Robolectric.buildActivity(VisitorsGuideListActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.visitors_guide_tabs)).getChildAt(0)).getChildAt(tabIndex).performClick();
        RecyclerView list = list(activity, tab);
        scrollToEnd(list); // HTTP 500: the list stays on screen
        scrollToEnd(list); // not OK
        // After two failed tries only the first page is there; the third scroll loads the second.
        assertEquals(10, count(list));
        scrollToEnd(list);
        assertEquals(20, count(list));
        // With twenty rows, page 3 comes back empty and paging stops.
        scrollToEnd(list); // an empty page 3 ends the list

        ((SwipeRefreshLayout.OnRefreshListener) fragment(activity, tab)).onRefresh();
        // The fragment itself is the refresh listener, so onRefresh is called on it directly and
        // reloads from page 1 down to ten rows; paging must then work again after the ended list.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && count(list) == 10);
        scrollToEnd(list);
        assertEquals(20, count(list));
    }

    @Test
    public void attractionsPageOnAfterFailedPagesAndAfterARefresh() throws Exception {
        // The thirteen seeded attractions plus seven copies make the twenty rows the helper needs;
        // the other two tabs start from five rows and add fifteen.
        copies("2", "Heritage Stop", 7);
        pagesOnAfterFailedPagesAndAfterARefresh(0, AttractionFragment.class);
    }

    @Test
    public void pointsOfInterestPageOnAfterFailedPagesAndAfterARefresh() throws Exception {
        copies("1", "Heritage Stop", 15);
        pagesOnAfterFailedPagesAndAfterARefresh(1, PointOfInterestFragment.class);
    }

    @Test
    public void thingsToDoPageOnAfterFailedPagesAndAfterARefresh() throws Exception {
        copies("3", "Heritage Stop", 15);
        pagesOnAfterFailedPagesAndAfterARefresh(2, ThingsToDoFragment.class);
    }

    @Test
    public void aSearchPagesOnAfterFailedPagesAndAfterAnEndedSearch() throws Exception {
        // Ten Lake Walk and eleven Canal Path copies in category 1; each query below matches only
        // its own set.
        copies("1", "Lake Walk", 10);
        copies("1", "Canal Path", 11);
        VisitorsGuideSearchActivity activity = Robolectric.buildActivity(VisitorsGuideSearchActivity.class).setup().get();
        TextView query = activity.findViewById(R.id.activity_search_business);
        RecyclerView results = activity.findViewById(R.id.recycler_view_searched_list);
        query.setText("lake walk");
        activity.findViewById(R.id.search_data).performClick();
        idleUntil(() -> count(results) == 10);
        // Ten matches fill page 1 exactly, so page 2 comes back empty and this search ends.
        scrollToEnd(results); // an empty page 2 ends this search

        // The failures are queued only now, so that they hit the canal path search's second page.
        failPageOnce("visitors_guide_list", 2, true);
        failPageOnce("visitors_guide_list", 2, false);
        query.setText("canal path");
        activity.findViewById(R.id.search_data).performClick();
        // Checking for Canal Path 0 keeps the wait from ending on the ten lake walk results still
        // on screen.
        idleUntil(() -> count(results) == 10 && names(((SearchResultAdapter) results.getAdapter()).getData()).contains("Canal Path 0"));
        for (int i = 0; i < 3; i++) { // HTTP 500, not OK, then page 2
            scrollToEnd(results);
        }
        assertEquals(11, count(results));
    }

    // Also the mend: the search sent latitude as longitude.
    @Test
    public void searchListsMatchesNearestFirstAndAnEmptyResultShowsNoData() throws Exception {
        VisitorsGuideSearchActivity activity = Robolectric.buildActivity(VisitorsGuideSearchActivity.class).setup().get();
        TextView query = activity.findViewById(R.id.activity_search_business);
        RecyclerView results = activity.findViewById(R.id.recycler_view_searched_list);
        query.setText("park");
        activity.findViewById(R.id.search_data).performClick();
        // An adapter appears only once results arrive, and only then can their order be read.
        idleUntil(() -> results.getAdapter() != null);
        // Exactly two rows match park, the one nearest the default location first.
        assertEquals(Arrays.asList("Washington Park Carillon", "Forsyth Fountain Park"),
                names(((SearchResultAdapter) results.getAdapter()).getData()));

        // A query that matches nothing shows the no-data panel with the app's no_data string and
        // hides the list.
        query.setText("zzzz");
        activity.findViewById(R.id.search_data).performClick();
        View noData = activity.findViewById(R.id.no_data_layout);
        idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_data),
                ((TextView) activity.findViewById(R.id.common_no_data_text)).getText().toString());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void itemOpensItsDetailWithShare() throws Exception {
        VisitorsGuideListActivity list = Robolectric.buildActivity(VisitorsGuideListActivity.class).setup().get();
        RecyclerView attractions = list(list, AttractionFragment.class);
        // The wait lets the first row bind before it is clicked.
        idleUntil(() -> attractions.findViewHolderForAdapterPosition(0) != null);
        attractions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VisitorGuideDetailActivity.class.getName(), open.getComponent().getClassName());

        // The detail is started with the very intent the list produced, so its extras carry the
        // chosen item.
        VisitorGuideDetailActivity detail = Robolectric.buildActivity(VisitorGuideDetailActivity.class, open).setup().get();
        idleUntil(() -> detail.findViewById(R.id.visitor_guide_detail_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("Dana House Gallery", ((TextView) detail.findViewById(R.id.visitor_guide_detail_name)).getText().toString());
        assertEquals("149 Main St, Springfield, IL", ((TextView) detail.findViewById(R.id.visitor_guide_detail_address)).getText().toString());
        // The description HTML reaches the WebView unchanged.
        assertEquals("<p>Dana House Gallery is an attraction in Springfield.</p>",
                shadowOf((WebView) detail.findViewById(R.id.visitor_guide_detail_description)).getLastLoadDataWithBaseURL().data);

        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The shared text sits in the send intent that the started chooser carries under
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Visit Dana House Gallery in Springfield.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownItemShowsTheServerMessageWithoutShare() throws Exception {
        Intent open = new Intent().putExtra("visitorGuideId", 999);
        // setClassName names the detail activity on the intent; no item has id 999.
        VisitorGuideDetailActivity detail = Robolectric.buildActivity(VisitorGuideDetailActivity.class,
                open.setClassName("com.zaldalor.olm", VisitorGuideDetailActivity.class.getName())).setup().get();
        View panel = detail.findViewById(R.id.visitor_guide_detail_no_result_layout);
        idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("This guide item is no longer available",
                ((TextView) detail.findViewById(R.id.common_no_result_response)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.common_retry_button).getVisibility());
        // Waiting for the single menu item makes sure the menu is inflated before the share item's
        // visibility is read.
        idleUntil(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().size() == 1);
        assertEquals(false, ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
    }
}
