/*
 * Drives MainActivity under Robolectric through the home feed: moving between tabs and the
 * two-press exit, tiles, banners and the city button starting their screens, the prompt to switch
 * city when a fix lies elsewhere, renewal of an expired session, and the offline retry. Each test
 * saves a default location in GlobalState, logs in with logIn where a user is needed, then
 * launches through start or startAt. The counts and ids asserted are those the feed gives for
 * Springfield (five banners) and Riverton (three).
 */
package com.zaldalor.olm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.checkSweepsTake.CheckSweepsTakeActivity;
import com.zaldalor.olm.city.SearchCityActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.menu.MenuFragment;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.fragment.BusinessDirectoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class HomeFeedTest extends AppTestCase {

    /**
     * Two points in different cities; the tests tell the two feeds apart by their banner counts,
     * five for SPRINGFIELD and three for RIVERTON.
     */
    static final LatLng SPRINGFIELD = new LatLng(39.7817, -89.6501);
    static final LatLng RIVERTON = new LatLng(43.0247, -108.3801);

    /**
     * Builds and sets up MainActivity, then waits until the first load ends in either the main
     * panel or the no-result layout, so a test begins after loading in both cases; tests that need
     * the panel still check it themselves.
     */
    MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.main_panel).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Sends a down and an up at (5, 5), 20 ms apart in event time and sharing down time t as one
     * gesture must; dispatching them to the pager lets it route the touch to the page under that
     * point, which performClick on the pager itself would not reach.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Takes the next entry from Robolectric's queue of started activities and asserts it targets
     * screen; each call consumes one entry, so checks must follow the order the screens were
     * started in.
     */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Shows each tab's fragment in turn, waiting for it by tag, then back from Home must first
     * only show the toast and leave the activity running, and a second press must finish it.
     */
    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        GlobalState.instance.saveDefaultLocation(SPRINGFIELD, true);
        MainActivity activity = start();
        activity.findViewById(R.id.nav_search).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Search") instanceof BusinessDirectoryFragment);
        activity.findViewById(R.id.nav_menu).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Menu") instanceof MenuFragment);
        activity.findViewById(R.id.nav_home).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Home") instanceof HomeFragment);

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Walks the Springfield feed: five banners with five dots, the demo text naming the city, and
     * each tile, link, banner and the city button starting its screen with the expected extra;
     * then a picked city reloads the feed.
     */
    @Test
    public void feedTilesBannersAndCityButtonOpenTheirScreens() throws Exception {
        GlobalState.instance.saveDefaultLocation(SPRINGFIELD, true);
        MainActivity activity = start();
        ViewPager banners = activity.findViewById(R.id.viewPagerslider);
        assertEquals(5, banners.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.SliderDots)).getChildCount());
        assertTrue(((TextView) activity.findViewById(R.id.demo_text_view)).getText().toString().contains("Springfield"));

        // the nearest business's tile; any tap ends the first-load demo
        ((RecyclerView) activity.findViewById(R.id.business_recyclerview_list)).getChildAt(0).performClick();
        assertEquals(3, started(activity, BusinessDetailActivity.class).getIntExtra("business_id", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.demo_layout).getVisibility());
        activity.findViewById(R.id.view_more_business_events).performClick();
        started(activity, EventListActivity.class);

        // Without smooth scrolling the pager is on the third banner at once, so the tap needs no
        // wait; that banner holds sweepstake "1".
        banners.setCurrentItem(2, false);
        tap(banners);
        assertEquals("1", started(activity, CheckSweepsTakeActivity.class).getStringExtra("sweepsTakeId"));

        activity.findViewById(R.id.fab_city_selector).performClick();
        Intent cityPick = started(activity, SearchCityActivity.class);
        assertEquals("Springfield", cityPick.getStringExtra("city"));

        // Riverton picked: the feed reloads, and a tap opens the first of its banners, not the third
        GlobalState.instance.saveDefaultLocation(RIVERTON, true);
        // The result intent carries nothing, so the new city reaches the feed only through the
        // default saved just before it.
        shadowOf(activity).receiveResult(cityPick, Activity.RESULT_OK, new Intent());
        // Three banners marks the Riverton feed; the panel must also be back before the tap.
        idleUntil(() -> banners.getAdapter().getCount() == 3 && activity.findViewById(R.id.main_panel).getVisibility() == View.VISIBLE);
        tap(banners);
        assertEquals(21, started(activity, BusinessDetailActivity.class).getIntExtra("business_id", 0));
    }

    /** Starts with location on and allowed, and a fix there. */
    MainActivity startAt(double latitude, double longitude) {
        // Permission and GPS are turned on before the activity is built so its startup sees them,
        // and the fix is sent after setup so it reaches listeners registered then, such as the
        // FusedLocationProviderClient stub's, which listens only to providers already enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Returns without waiting for any load, unlike start; callers wait for what they expect to
        // appear.
        return activity;
    }

    /**
     * Opens a session for the contact and stores user info whose JSON holds the session key as
     * auth_key and the contact as contact_id; the contact goes in unescaped, so it must hold no
     * quote or backslash.
     */
    String logIn(String contact) {
        String key = api.sessions.open(contact);
        GlobalState.instance.setValidUserInfo("{\"auth_key\":\"" + key + "\",\"contact_id\":\"" + contact + "\"}", 1);
        return key;
    }

    /**
     * A first launch without a fix leaves the contact last in Springfield; a second launch with a
     * fix near Riverton must ask to switch, and yes must load Riverton's three banners and save
     * the fix as the new default.
     */
    @Test
    public void userAtAFixInAnotherCityIsAskedAndYesLoadsThatCity() throws Exception {
        GlobalState.instance.saveDefaultLocation(SPRINGFIELD, true);
        logIn("c1");
        start(); // yesterday's run, without location: the contact was last in Springfield
        // (43.03, -108.39) lies about 1 km from RIVERTON, so the fix counts as in Riverton while
        // the saved default is still Springfield.
        MainActivity activity = startAt(43.03, -108.39);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString().contains("Riverton"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager banners = activity.findViewById(R.id.viewPagerslider);
        // The adapter is checked for null first, since this activity was not waited on and its
        // pager has none until the feed arrives.
        idleUntil(() -> banners.getAdapter() != null && activity.findViewById(R.id.main_panel).getVisibility() == View.VISIBLE);
        assertEquals(3, banners.getAdapter().getCount());
        // The default saved is the fix itself, to within 1e-9, not RIVERTON's fixed point.
        assertEquals(43.03, GlobalState.instance.getDefaultLocation().latitude, 1e-9);
    }

    /**
     * The key is expired before launch; the feed still loads, and the same key is valid for c2
     * afterwards, so the session was extended rather than replaced.
     */
    @Test
    public void expiredSessionIsExtendedAndTheFeedAskedAgain() throws Exception {
        GlobalState.instance.saveDefaultLocation(SPRINGFIELD, true);
        String key = logIn("c2");
        api.sessions.expire(key);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_panel).getVisibility());
        assertTrue(api.sessions.valid(key, "c2"));
    }

    /**
     * With no active network the default feed fails with the offline message and no dialog stays
     * up; restoring the network and pressing retry must then load the feed.
     */
    @Test
    public void offlineShowsARetryThatLoadsTheFeed() throws Exception {
        GlobalState.instance.saveDefaultLocation(SPRINGFIELD, true);
        logIn("c3");
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // the change-location check answers no prompt, then the saved default can't load
        MainActivity activity = startAt(43.03, -108.39);
        idleUntil(() -> activity.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("Oops! Your internet connection seems to be offline",
                ((TextView) activity.findViewById(R.id.common_no_result_response)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.common_retry_button).performClick();
        idleUntil(() -> activity.findViewById(R.id.main_panel).getVisibility() == View.VISIBLE);
    }
}
