/*
 * Exercises the deals screens with the saved location set to Springfield before each test. It
 * covers the list, paged nearest first with a category strip and search menu, and the category
 * leaf mode that hides the footer and search. It also covers the search screen's four-letter
 * minimum and no-data state, the detail screen's see-more sheet and share, and the messages for an
 * unknown deal and a failing server. The static helpers names and text are also used by other test
 * classes, so their behaviour must stay the same for all of them.
 */
package com.zaldalor.olm.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.home.model.ItemModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


public class DealsTest extends AppTestCase {

    /**
     * Runs before every test, so the nearest-first order and distances are measured from these
     * coordinates.
     */
    @Before
    public void springfield() {
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
    }

    /** The texts of the rows on screen. */
    public static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            // Children without a view of that id are skipped rather than failing the lookup.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Casts without a check: the id must name a TextView in the activity, or the call throws.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void browsePagesNearestFirstWithCategoriesAndSearch() throws Exception {
        Activity activity = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_search_list);
        idleUntil(() -> list.getChildCount() > 3);
        assertEquals(List.of("Half Price Matinee", "Mystery Box Discount", "Weekly Grocery Saver"),
                names(list, R.id.common_name).subList(0, 3));
        // The bottom view is visible in the normal list; the category leaf test expects it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_view).getVisibility());

        // Scrolling past the ten first-page rows asks for page two; the test waits until the
        // adapter holds 16 items.
        list.scrollToPosition(10);
        idleUntil(() -> list.getAdapter().getItemCount() == 16);

        list.getChildAt(0).performClick();
        assertEquals(DealsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) activity.findViewById(R.id.recycler_view_category_list)).getChildAt(1).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListDetailListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Entertainment", ((ItemModel) category.getSerializableExtra("itemModel")).getItem_name());
        assertEquals("Deals", category.getStringExtra("from"));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(DealsSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        for (boolean invalid : new boolean[] {true, false}) {
            // Once for each kind of failure failPageOnce sets up on page 2 of deal_list; 16 is the
            // item count the list reaches after the retried page, as in the browse test.
            failPageOnce("deal_list", 2, invalid);
            Activity activity = Robolectric.buildActivity(DealsListActivity.class).setup().get();
            failedSecondPageComesOnTheNextScroll(activity, activity.findViewById(R.id.recycler_view_search_list), 16);
        }
    }

    @Test
    public void aFailedLaterSearchPageIsAskedForAgain() throws Exception {
        // Prefixing every deal name with Deal lets the search for deal match the whole table, so
        // the search results page the same way as the list.
        for (JsonObject row : api.store.table("deals")) {
            row.addProperty("deal_name", "Deal " + row.get("deal_name").getAsString());
        }
        for (boolean invalid : new boolean[] {true, false}) {
            failPageOnce("deal_list", 2, invalid);
            Activity activity = Robolectric.buildActivity(DealsSearchActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.activity_search_business)).setText("deal");
            activity.findViewById(R.id.search_data).performClick();
            failedSecondPageComesOnTheNextScroll(activity, activity.findViewById(R.id.recycler_view_searched_list), 16);
        }
    }

    @Test
    public void categoryLeafListsOnlyItsCategoryWithoutFooterOrSearch() throws Exception {
        // With hideFooterAndSearch and categoryId 11, the list shows only that category's three
        // deals, hides the bottom view and leaves the search item out of the toolbar menu.
        Intent leaf = new Intent(GlobalState.instance, DealsListActivity.class)
                .putExtra("hideFooterAndSearch", true).putExtra("categoryId", "11");
        Activity activity = Robolectric.buildActivity(DealsListActivity.class, leaf).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_search_list);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(List.of("Two for One Lunch", "Family Dinner Deal", "Student Movie Night"), names(list, R.id.common_name));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_view).getVisibility());
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
    }

    @Test
    public void searchNeedsFourLettersAndShowsNoData() throws Exception {
        Activity activity = Robolectric.buildActivity(DealsSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.activity_search_business);
        RecyclerView list = activity.findViewById(R.id.recycler_view_searched_list);
        // Three letters are not enough: the search action shows nothing, the button stays disabled
        // and the list stays GONE even after a second of idling.
        input.setText("Fre");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.findViewById(R.id.search_data).isEnabled());
        assertEquals(View.GONE, list.getVisibility());

        // Four letters enable the search; free matches two deal names.
        input.setText("free");
        activity.findViewById(R.id.search_data).performClick();
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(List.of("Free Coffee Refill", "Free Diagnostic"), names(list, R.id.detail_name));

        // An unmatched query hides the list and shows both the no-data title and its description.
        input.setText("zzzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_data), text(activity, R.id.common_no_data_text));
        assertEquals(activity.getString(R.string.desc_txt), text(activity, R.id.common_no_data_description));
    }

    @Test
    public void detailShowsTheDealSeeMoreAndShares() throws Exception {
        Intent intent = new Intent(GlobalState.instance, DealsDetailActivity.class).putExtra("deal_id", 2);
        Activity activity = Robolectric.buildActivity(DealsDetailActivity.class, intent).setup().get();
        // The main layout turning visible marks the detail as loaded.
        idleUntil(() -> activity.findViewById(R.id.deals_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("Free Coffee Refill", text(activity, R.id.deals_title));
        assertEquals("Bean There Cafe", text(activity, R.id.deals_business_name));
        assertTrue(text(activity, R.id.deals_business_address).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deals_redeem).getVisibility());

        // The see-more icon expands the bottom sheet, which the looper must idle through, and the
        // sheet's WebView receives the deal's HTML through loadDataWithBaseURL.
        activity.findViewById(R.id.deal_detail_see_more_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());
        WebView seeMore = activity.findViewById(R.id.see_more_view);
        assertEquals("<p>Free Coffee Refill: ask at the counter.</p>", shadowOf(seeMore).getLastLoadDataWithBaseURL().data);

        activity.findViewById(R.id.deals_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, so the share text is read from the
        // inner intent.
        assertEquals("Deal: Free Coffee Refill", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownDealShowsTheMessageAndServerErrorOffersRetry() throws Exception {
        // Deal 99 is not in the table: the detail shows the unavailable message without a retry
        // button.
        Intent intent = new Intent(GlobalState.instance, DealsDetailActivity.class).putExtra("deal_id", 99);
        Activity detail = Robolectric.buildActivity(DealsDetailActivity.class, intent).setup().get();
        idleUntil(() -> detail.findViewById(R.id.deals_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("This deal is no longer available", text(detail, R.id.common_no_result_response));
        assertEquals(View.GONE, detail.findViewById(R.id.common_retry_button).getVisibility());

        // Every deal_list request now throws, so the list shows the generic server or network
        // error together with a retry button.
        api.route("deal_list", request -> { throw new IllegalStateException("down"); });
        Activity list = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        idleUntil(() -> list.findViewById(R.id.common_list_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("Oops! There seems to be some issue in the server/network", text(list, R.id.common_no_result_response));
        assertEquals(View.VISIBLE, list.findViewById(R.id.common_retry_button).getVisibility());
    }
}
