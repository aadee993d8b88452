/*
 * Walks the category screens against the api store. CategoryListDetailListActivity is opened with
 * an ItemModel and a from label, and the intent it starts is fed back into the next pick, so each
 * level is checked by the screen it opens. A leaf opens the business directory, or the Deals,
 * Classifieds or Events list named by the from label, with a categoryId. The directory tests read
 * the BusinessListAdapter's data for ids and distances, and the sub-category picker is checked
 * through its result intent.
 */
package com.zaldalor.olm.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.classifieds.ClassifiedsListActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.common.activity.SubCategoryListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.deals.DealsListActivity;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.BusinessDirectoryActivity;
import com.zaldalor.olm.search.adapter.BusinessListAdapter;
import com.zaldalor.olm.search.model.BusinessSummary;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.category.model.BusinessCategory;

/** Categories: drilling down, the directory of one category, picking a sub-category. */
public class CategoryTest extends AppTestCase {


    /**
     * setClass changes the given intent and returns it, so an intent captured from one screen can
     * open the next; setup runs here, so the screen starts loading at once.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(GlobalState.instance, screen)).setup().get();
    }

    /** Opens a category screen and waits for its rows, then taps the named one. */
    private Intent pick(Intent intent, String row) throws Exception {
        CategoryListDetailListActivity screen = open(CategoryListDetailListActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.category_detail_recycler_view_search_list);
        idleUntil(() -> list.getAdapter() != null);
        Rows.tap(list, row);
        // Returns the intent the tap started, or null if the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void drillsDownToALeafThenOpensTheSectionItCameFrom() throws Exception {
        Intent food = new Intent().putExtra("itemModel", new ItemModel("Food", R.drawable.ic_food)).putExtra("from", "Business Directory");
        Intent level2 = pick(food, "Food");
        assertEquals(CategoryListDetailListActivity.class.getName(), level2.getComponent().getClassName());
        // Food leads to a second level, where Cafes is a leaf and opens the business directory for
        // category 12.
        Intent leaf = pick(level2, "Cafes");
        assertEquals(BusinessDirectoryActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals("12", leaf.getStringExtra("categoryId"));

        // The same Essentials leaf, category 4, opens the list for whichever section the from
        // label names, in leaf mode with the footer and search hidden.
        Object[][] sections = {{"Deals", DealsListActivity.class}, {"Classifieds", ClassifiedsListActivity.class}, {"Events", EventListActivity.class}};
        for (Object[] section : sections) {
            Intent opened = pick(new Intent().putExtra("itemModel", new ItemModel("Essentials", R.drawable.ic_essential)).putExtra("from", (String) section[0]), "Essentials");
            assertEquals(((Class<?>) section[1]).getName(), opened.getComponent().getClassName());
            assertEquals("4", opened.getStringExtra("categoryId"));
            assertTrue(opened.getBooleanExtra("hideFooterAndSearch", false));
        }
    }

    @Test
    public void directoryOfACategoryListsItsBusinessesNearestTheSavedCity() throws Exception {
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
        BusinessDirectoryActivity screen = open(BusinessDirectoryActivity.class, new Intent().putExtra("categoryId", "1"));
        RecyclerView list = screen.findViewById(R.id.activity_business_directory_recycler_view_search_list);
        idleUntil(() -> list.getAdapter() != null);
        List<BusinessSummary> rows = ((BusinessListAdapter) list.getAdapter()).getData();
        Set<Integer> ids = new TreeSet<>();
        rows.forEach(row -> ids.add(row.getBusinessId()));
        // Category 1 holds businesses 1, 2, 11, 12, 21 and 22; collecting the ids in a set makes
        // the check ignore the distance order.
        assertEquals(Set.of(1, 2, 11, 12, 21, 22), ids);
        // sent as my_latitude/my_longitude the right way round, the city's own businesses come first
        assertTrue(Double.parseDouble(rows.get(0).getDistance_km()) < 10);
        // Comparing index 3 with index 4 checks that the ascending order holds past the first rows
        // too.
        assertTrue(Double.parseDouble(rows.get(3).getDistance_km()) < Double.parseDouble(rows.get(4).getDistance_km()));

        // The fab switches from the map to the list so the rows can be tapped.
        screen.findViewById(R.id.activity_business_directory_fab_view_list_map).performClick();
        Rows.tap(list, rows.get(0).getBusinessName());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows.get(0).getBusinessId(), detail.getIntExtra("business_id", 0));
    }

    @Test
    public void directoryAsksAgainForAFailedPageAndSaysWhenNothingIsFound() throws Exception {
        // Opened without a categoryId, the directory pages through 30 businesses once both
        // failures on page 2 are spent.
        BusinessDirectoryActivity screen = open(BusinessDirectoryActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.activity_business_directory_recycler_view_search_list);
        idleUntil(() -> list.getAdapter() != null);
        screen.findViewById(R.id.activity_business_directory_fab_view_list_map).performClick();
        // Two single failures are set up for page 2, one invalid and one down. Each pass scrolls
        // to row 25, waits until that failure's flag is set and the footer is hidden again, so the
        // third scroll loads the page and reaches 30 rows.
        AtomicBoolean invalid = failPageOnce("business_list", 2, true);
        AtomicBoolean down = failPageOnce("business_list", 2, false);
        for (AtomicBoolean failure : List.of(down, invalid)) {
            Rows.scrollFromTop(list, 25);
            idleUntil(failure::get);
            idleUntil(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);
        }
        Rows.scrollFromTop(list, 25);
        idleUntil(() -> ((BusinessListAdapter) list.getAdapter()).getData().size() == 30);

        // Category 99 has no businesses, so the no-result layout shows the no-data message.
        BusinessDirectoryActivity none = open(BusinessDirectoryActivity.class, new Intent().putExtra("categoryId", "99"));
        idleUntil(() -> none.findViewById(R.id.activity_business_directory_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("No data records found", ((TextView) none.findViewById(R.id.common_no_result_response)).getText().toString());
    }

    @Test
    public void subCategoryPickerReturnsThePickedCategory() throws Exception {
        // Gson reads this JSON leniently, accepting unquoted names and single quotes, giving
        // category Food, id 1, with sub-categories.
        BusinessCategory food = new Gson().fromJson("{business_category_id: 1, business_category_name: 'Food', has_sub_category: true}", BusinessCategory.class);
        SubCategoryListActivity screen = open(SubCategoryListActivity.class, new Intent().putExtra("categoryDetail", food));
        RecyclerView list = screen.findViewById(R.id.sub_category_detail_recycler_view_list);
        idleUntil(() -> list.getAdapter() != null);
        Rows.tap(list, "Restaurants");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picker finishes with RESULT_OK and returns the picked category in categoryData;
        // Restaurants has id 11.
        BusinessCategory picked = (BusinessCategory) shadowOf(screen).getResultIntent().getSerializableExtra("categoryData");
        assertEquals(11, picked.getBusinessCategoryId());
    }
}
