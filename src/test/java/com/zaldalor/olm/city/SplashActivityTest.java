/*
 * Runs the splash screen twice to check where it navigates. The first run, with first-time setup
 * still set, starts DefaultCityActivity; once GlobalState marks setup done, it starts
 * MainActivity. runSplash advances the main looper past the delayed zoom-in and then waits for the
 * activity to finish, because the navigation happens off the main looper in real time.
 */
package com.zaldalor.olm.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.activity.SplashActivity;
import com.zaldalor.olm.custom.GlobalState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestCase {

    /** After the zoom-in the splash opens the city screen on the first run, MainActivity later. */
    @Test
    public void firstRunOpensCityScreenLaterRunsOpenMain() throws Exception {
        assertEquals(DefaultCityActivity.class.getName(), runSplash().getComponent().getClassName());

        // The flag lives in global state, so the change carries into the second run within the
        // same test.
        GlobalState.instance.setIsFirstTimeSetup(false);
        assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    private Intent runSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 500 ms before the zoom-in, then the animation itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the navigation thread sleeps 500 ms of real time
        idleUntil(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }
}
