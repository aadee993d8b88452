/*
 * Covers check-in and card submission for a signed-in user. Before each test, signIn grants the
 * location and camera permissions, enables GPS, opens a session for the contact and stores the key
 * in GlobalState. scanAt runs one check-in from end to end: the button click, a simulated GPS fix,
 * the scanner activity the host then starts, a QR result delivered straight to the ZBar view, and
 * the scanner's result returned to the host. It ends by waiting for the toast that the check-in
 * produces. Tests then read the card's text views and the api store's tables.
 */
package com.zaldalor.olm.accounts;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.checkSweepsTake.CheckSweepsTakeActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.scanner.QRCodeScanner;
import com.zaldalor.olm.search.BusinessDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** A signed-in user's sweepstake card: check in by scan at the merchants, then submit. */
public class SweepstakeCardTest extends AppTestCase {

    /**
     * Contact id used both to open the session and in the stored user JSON.
     */
    private static final String CONTACT = "2001";
    /**
     * Auth key of that session, kept so a test can expire it and later check that it is valid
     * again.
     */
    private String key;

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The check-in flow needs a location fix and the camera, so both permissions are granted
        // and the GPS provider is enabled before any test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        key = api.sessions.open(CONTACT);
        // User info is built as JSON holding the live auth_key and contact_id, so the screens send
        // a key that the api accepts.
        GlobalState.instance.setValidUserInfo("{\"auth_key\":\"" + key + "\",\"contact_id\":\"" + CONTACT + "\"}", 1);
    }

    private CheckSweepsTakeActivity openCard() throws Exception {
        CheckSweepsTakeActivity card = Robolectric.buildActivity(CheckSweepsTakeActivity.class, new Intent().putExtra("sweepsTakeId", "1")).setup().get();
        // The card's main layout shows only after its data has loaded, so the test waits for it
        // before returning the activity.
        idleUntil(() -> card.findViewById(R.id.check_sweeps_take_main_layout).getVisibility() == View.VISIBLE);
        return card;
    }

    /** The user taps the button at (lat, lng), the fix comes, and the scanner reads the business id. */
    private void scanAt(Activity host, int button, String businessId, double lat, double lng, String answer) throws Exception {
        host.findViewById(button).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The scanner is started only after the fix arrives, so the test waits until a
        // result-bound intent is queued.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent toScanner = shadowOf(host).getNextStartedActivityForResult().intent;
        QRCodeScanner scanner = Robolectric.buildActivity(QRCodeScanner.class, toScanner).setup().get();
        ((ZBarScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0))
                .deliver(new Result(businessId, BarcodeFormat.QRCODE));
        shadowOf(host).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Accepted and refused check-ins both end in a toast, so waiting for the expected text
        // marks the check-in as settled.
        idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoCheckInsByScanThenSubmit() throws Exception {
        CheckSweepsTakeActivity card = openCard();
        // Business 1 scanned at these coordinates is accepted, so the count becomes 1 of 2.
        scanAt(card, R.id.check_sweeps_take_check_in, "1", 39.76410, -89.68500, "You have checked in at Corner Bistro");
        assertEquals("You have checked in at 1 merchants. Check in at 1 more to submit your card.", text(card, R.id.check_sweeps_take_detail_text));
        scanAt(card, R.id.check_sweeps_take_check_in, "2", 39.79679, -89.69286, "You have checked in at Bean There Cafe");
        // The second check-in meets the 2 required, so the same button now reads Submit Card.
        assertEquals("Submit Card", text(card, R.id.check_sweeps_take_check_in));

        // This click submits the card: the card finishes with RESULT_OK and submittedCard true,
        // and one row is added to submitted_cards.
        card.findViewById(R.id.check_sweeps_take_check_in).performClick();
        idleUntil(card::isFinishing);
        assertEquals(RESULT_OK, shadowOf(card).getResultCode());
        assertTrue(shadowOf(card).getResultIntent().getBooleanExtra("submittedCard", false));
        assertEquals(1, api.store.table("submitted_cards").size());
        // A newly opened card counts 0 again, so check-ins already used on a submitted card do not
        // count toward the next one.
        assertEquals("You have checked in at 0 merchants. Check in at 2 more to submit your card.", text(openCard(), R.id.check_sweeps_take_detail_text));
    }

    @Test
    public void checkInRefusedAtANonMerchantOrFromAfar() throws Exception {
        CheckSweepsTakeActivity card = openCard();
        // Business 5 is refused as not being a merchant of the sweepstake. Business 3 is refused
        // because the fix is at the coordinates used for business 1, not its own.
        scanAt(card, R.id.check_sweeps_take_check_in, "5", 39.73545, -89.65674, "This code is not from a sweepstake merchant");
        scanAt(card, R.id.check_sweeps_take_check_in, "3", 39.76410, -89.68500, "You need to be at Starlight Cinema to check in");
        assertEquals("You have checked in at 0 merchants. Check in at 2 more to submit your card.", text(card, R.id.check_sweeps_take_detail_text));
        // Neither refusal writes a check-in row.
        assertTrue(api.store.table("checkins").isEmpty());
    }

    @Test
    public void expiredSessionIsExtendedAndTheCardLoads() throws Exception {
        // The key expires before the card opens, yet the card loads and the same key is valid
        // afterwards, so loading extends the session instead of failing.
        api.sessions.expire(key);
        CheckSweepsTakeActivity card = openCard();
        assertEquals("Springfield Summer Passport", text(card, R.id.check_sweeps_take_title));
        assertTrue(api.sessions.valid(key, CONTACT));
    }

    @Test
    public void cardWithNoCheckInsRequiredCanBeSubmitted() throws Exception {
        // Setting min_checkin to 0 on the first sweepstake row means nothing is required, so the
        // button offers Submit Card and progress is full at 100.
        api.store.table("sweepstakes").get(0).addProperty("min_checkin", 0);
        CheckSweepsTakeActivity card = openCard();
        assertEquals("Submit Card", text(card, R.id.check_sweeps_take_check_in));
        assertEquals(100, ((ProgressBar) card.findViewById(R.id.check_sweeps_take_progress)).getProgress());
    }

    /** Issue 6 job 6; needs the business-detail helper's business_by_id and layout. */
    @Test
    public void checkInFromTheBusinessScreen() throws Exception {
        BusinessDetailActivity detail = Robolectric.buildActivity(BusinessDetailActivity.class, new Intent().putExtra("business_id", 2)).setup().get();
        idleUntil(() -> detail.findViewById(R.id.business_check_in).getVisibility() == View.VISIBLE);
        // The business screen uses the same scan path as the card; afterwards its button reads
        // Checked In and exactly one check-in row exists.
        scanAt(detail, R.id.business_check_in, "2", 39.79679, -89.69286, "You have checked in at Bean There Cafe");
        assertEquals("Checked In", text(detail, R.id.business_check_in));
        assertEquals(1, api.store.table("checkins").size());
    }

    @Test
    public void leavingTheBusinessBeforeTheFixOpensNoScanner() throws Exception {
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<BusinessDetailActivity> screen = Robolectric.buildActivity(BusinessDetailActivity.class, new Intent().putExtra("business_id", 2)).setup();
        BusinessDetailActivity detail = screen.get();
        idleUntil(() -> detail.findViewById(R.id.business_check_in).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.business_check_in).performClick();
        detail.onBackPressed();
        // The screen is destroyed before any fix arrives.
        screen.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.79679);
        fix.setLongitude(-89.69286);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper lets any pending location callback run, and afterwards no scanner
        // may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).peekNextStartedActivityForResult());
    }
}
