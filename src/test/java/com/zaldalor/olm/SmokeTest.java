package com.zaldalor.olm;

import static org.junit.Assert.assertEquals;

import com.zaldalor.olm.custom.GlobalState;
import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends AppTestCase {
    @Test
    public void app() {
        GlobalState g = (GlobalState) RuntimeEnvironment.getApplication();
        g.saveDefaultLocation(new LatLng(1.5, 2.5), true);
        assertEquals(2.5, GlobalState.instance.getDefaultLocation().longitude, 0);
    }
}
