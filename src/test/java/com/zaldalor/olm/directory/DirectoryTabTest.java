package com.zaldalor.olm.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.adapter.BusinessListAdapter;
import com.zaldalor.olm.search.fragment.BusinessDirectoryFragment;
import com.zaldalor.olm.search.model.BusinessSummary;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The Search tab: BusinessDirectoryFragment in a plain host with the toolbar title it sets. */
public class DirectoryTabTest extends AppTestCase {

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            title.setId(R.id.toolbar_title);
            root.addView(title);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frame);
            root.addView(frame, new LinearLayout.LayoutParams(-1, -1));
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(R.id.frame, BusinessDirectoryFragment.newInstance()).commitNow();
        }
    }

    private Host host;

    private Host openTab(boolean mapsInstalled) {
        if (mapsInstalled) {
            PackageInfo maps = new PackageInfo();
            maps.packageName = "com.google.android.apps.maps";
            shadowOf(GlobalState.instance.getPackageManager()).installPackage(maps);
        }
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
        return host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private List<BusinessSummary> rows() {
        RecyclerView list = host.findViewById(R.id.fragment_search_recycler_view_search_list);
        return list.getAdapter() == null ? null : ((BusinessListAdapter) list.getAdapter()).getData();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsNearestFirstThenOpensABusinessFromItsMarker() throws Exception {
        openTab(true);
        idleUntil(() -> rows() != null);
        List<BusinessSummary> rows = rows();
        assertEquals(25, rows.size());
        assertTrue(Double.parseDouble(rows.get(0).getDistance_km()) < 10);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Double.parseDouble(rows.get(i - 1).getDistance_km()) <= Double.parseDouble(rows.get(i).getDistance_km()));
        }

        View map = host.findViewById(R.id.map_View);
        View list = host.findViewById(R.id.fragment_search_recycler_view_search_list);
        assertEquals(View.VISIBLE, map.getVisibility());
        host.findViewById(R.id.fab_view_list_map).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, map.getVisibility());
        host.findViewById(R.id.fab_view_list_map).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());

        Fragment tab = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        View markers = tab.getChildFragmentManager().findFragmentById(R.id.map).getView();
        BusinessSummary nearest = rows.get(0);
        idleUntil(() -> withText(markers, nearest.getBusinessName()) != null);
        withText(markers, nearest.getBusinessName()).performClick();
        TextView window = markers.findViewById(R.id.business_name);
        assertEquals(nearest.getBusinessName(), window.getText().toString());
        ((View) window.getParent()).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(nearest.getBusinessId(), detail.getIntExtra("business_id", 0));
    }
}
