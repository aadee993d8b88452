package com.zaldalor.olm.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.custom.GlobalState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFeedTest extends AppTestCase {

    @Test
    public void savedCityShowsTheFeed() throws Exception {
        GlobalState.instance.saveDefaultLocation(new LatLng(39.7817, -89.6501), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.main_panel).getVisibility() == View.VISIBLE);
        RecyclerView businesses = activity.findViewById(R.id.business_recyclerview_list);
        System.out.println("count " + businesses.getAdapter().getItemCount() + " children " + businesses.getChildCount());
    }
}
