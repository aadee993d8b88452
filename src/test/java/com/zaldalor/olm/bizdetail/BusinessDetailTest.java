/*
 * Checks BusinessDetailActivity against the businesses in the api store: its name and address, the
 * description in the WebView, the share, call and directions actions, the bottom sheet, the
 * check-in button state, and the not-found and offline messages. open passes business_id as an
 * extra and runs setup through resume, so loading has already started when it returns. Tests then
 * wait with idleUntil for a view to become visible before they read it. login opens a session in
 * the api and writes its key into GlobalState, so the screen sees a signed-in contact.
 */
package com.zaldalor.olm.bizdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.search.BusinessDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BusinessDetailTest extends AppTestCase {

    private BusinessDetailActivity open(int businessId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class);
        return Robolectric.buildActivity(BusinessDetailActivity.class, intent.putExtra("business_id", businessId)).setup().get();
    }

    private String text(BusinessDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void login(String contact) {
        // The user JSON carries the freshly opened session key and the contact id, matching what
        // the screens read from GlobalState.
        GlobalState.instance.setValidUserInfo("{\"auth_key\":\"" + api.sessions.open(contact) + "\",\"contact_id\":\"" + contact + "\"}", 1);
    }

    @Test
    public void showsTheBusinessAndItsActions() throws Exception {
        BusinessDetailActivity activity = open(1);
        // The main layout becomes visible only once the business has loaded.
        idleUntil(() -> activity.findViewById(R.id.business_detail_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("Corner Bistro", text(activity, R.id.business_detail_name));
        assertEquals("100 Oak Ave, Springfield, IL", text(activity, R.id.business_detail_address));
        // No user is logged in for this test, and the check-in button stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.business_check_in).getVisibility());
        // The description reaches the WebView later, so the looper is moved 500 ms forward before
        // the last loadDataWithBaseURL call is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView description = activity.findViewById(R.id.business_description);
        assertEquals("<p>Corner Bistro serves Springfield.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);

        activity.findViewById(R.id.business_share).performClick();
        // Share starts a chooser, and the actual share intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Corner Bistro in Springfield.", share.getStringExtra(Intent.EXTRA_TEXT));

        // CALL_PHONE is granted first; the call button then starts ACTION_DIAL with the business
        // phone as a tel: URI.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.business_call_now).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100-1000", dial.getDataString());

        // Directions go to the Maps app only when it is there to take them.
        activity.findViewById(R.id.business_get_direction).performClick();
        // No installed activity handles the directions intent yet, so nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registers a Maps activity with a VIEW filter for http, so the directions intent now
        // resolves and is started.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
        activity.findViewById(R.id.business_get_direction).performClick();
        // The destination goes into daddr as latitude and longitude with six decimal places.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("daddr=39.764080,-89.685020"));
    }

    @Test
    public void seeMoreTogglesTheSheet() throws Exception {
        BusinessDetailActivity activity = open(2);
        View icon = activity.findViewById(R.id.business_detail_see_more_icon);
        idleUntil(() -> icon.getVisibility() == View.VISIBLE);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        icon.performClick();
        // One second of looper time lets the sheet settle; the first tap expands it and hides the
        // toolbar, the second hides it and shows the toolbar again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void checkInStateFollowsTheContactsCheckIns() throws Exception {
        login("c1");
        // Sweepstake 7 needs 2 check-ins across businesses 1, 2 and 3, with min_checkin given as a
        // string.
        api.store.table("sweepstakes").add(JsonParser.parseString(
                "{\"sweepstake_id\":7,\"sweepstake_name\":\"Spring\",\"min_checkin\":\"2\",\"merchants\":[1,2,3]}").getAsJsonObject());
        BusinessDetailActivity first = open(1);
        TextView button = first.findViewById(R.id.business_check_in);
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        // With no check-ins for c1 yet, business 1 offers an enabled Check In.
        assertEquals("Check In", button.getText().toString());
        assertTrue(button.isEnabled());

        // Check-ins for c1 at businesses 1 and 2 in sweepstake 7 are written straight into the
        // store.
        for (int business : new int[]{1, 2}) {
            JsonObject checkin = new JsonObject();
            checkin.addProperty("contact_id", "c1");
            checkin.addProperty("business_id", business);
            checkin.addProperty("sweepstake_id", 7);
            api.store.table("checkins").add(checkin);
        }
        BusinessDetailActivity again = open(1);
        TextView done = again.findViewById(R.id.business_check_in);
        idleUntil(() -> done.getVisibility() == View.VISIBLE);
        // Business 1 is already checked in, so its reopened screen shows Checked In and the button
        // is disabled.
        assertEquals("Checked In", done.getText().toString());
        assertFalse(done.isEnabled());

        // Two of two check-ins make a card to submit first.
        BusinessDetailActivity third = open(3);
        TextView pending = third.findViewById(R.id.business_check_in);
        idleUntil(() -> pending.getVisibility() == View.VISIBLE);
        // At business 3 the 2 needed check-ins are already met, so the click shows the
        // has_pending_card toast instead of checking in.
        pending.performClick();
        assertEquals(third.getString(R.string.has_pending_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownBusinessAndOfflineShowTheirMessages() throws Exception {
        // Business 999 is not in the store, so the no-result layout shows its message and the
        // retry button stays hidden.
        BusinessDetailActivity missing = open(999);
        idleUntil(() -> missing.findViewById(R.id.business_detail_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("This business could not be found", text(missing, R.id.common_no_result_response));
        assertEquals(View.GONE, missing.findViewById(R.id.common_retry_button).getVisibility());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active default network, the offline message is already set right after open,
        // without any idling.
        shadowOf(cm).setDefaultNetworkActive(false);
        BusinessDetailActivity offline = open(4);
        assertEquals("Oops! Your internet connection seems to be offline", text(offline, R.id.common_no_result_response));
        shadowOf(cm).setDefaultNetworkActive(true);
        // Retry after the network is back loads business 4 into the normal layout.
        offline.findViewById(R.id.common_retry_button).performClick();
        idleUntil(() -> "Blue Note Hall".equals(text(offline, R.id.business_detail_name)));
    }
}
