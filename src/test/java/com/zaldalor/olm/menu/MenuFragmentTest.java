/*
 * Opens the Menu tab in MainActivity and checks its six entries: rows one to five start the
 * classifieds, deals, events, visitors guide and about screens in that order, and row zero
 * switches to the Search tab instead of starting an activity. The h900dp qualifier gives a tall
 * screen so all six rows are laid out as RecyclerView children at once.
 */
package com.zaldalor.olm.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.about.AboutActivity;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.classifieds.ClassifiedsListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.deals.DealsListActivity;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.search.fragment.BusinessDirectoryFragment;
import com.zaldalor.olm.visitorsGuide.VisitorsGuideListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h900dp")
public class MenuFragmentTest extends AppTestCase {

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_menu).performClick();
        // Waits for the list to exist and hold six laid-out rows, since getChildAt only reaches
        // rows that are on screen.
        idleUntil(() -> activity.findViewById(R.id.recycler_view_menu_list) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view_menu_list)).getChildCount() == 6);
        RecyclerView entries = activity.findViewById(R.id.recycler_view_menu_list);

        Class<?>[] screens = {ClassifiedsListActivity.class, DealsListActivity.class, EventListActivity.class,
                VisitorsGuideListActivity.class, AboutActivity.class};
        // screens[i] belongs to row i + 1; each start is checked right after its click, so the
        // queue's next entry is that screen.
        for (int i = 0; i < screens.length; i++) {
            entries.getChildAt(i + 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Business Directory is the Search tab
        entries.getChildAt(0).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Search") instanceof BusinessDirectoryFragment);
    }
}
