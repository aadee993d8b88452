/*
 * Drives the register and login screens that the sweepstake card opens for a guest, and relays
 * each screen's result back by hand with receiveResult. guestOpensTheCard builds the card, takes
 * the intent it started for a result and builds RegisterActivity from it. It also fills the card
 * and toRegister fields, which cardShowsAfter and the back-press test read later, so every test
 * calls it first. idleUntil waits on the main-loop work that each click starts before the test
 * reads results or views.
 */
package com.zaldalor.olm.accounts;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.checkSweepsTake.CheckSweepsTakeActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.LoginActivity;
import com.zaldalor.olm.register.RegisterActivity;
import com.zaldalor.olm.search.BusinessDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A guest taps the sweepstake banner: the card sends them to register (or log in) first. */
public class RegisterLoginTest extends AppTestCase {

    /**
     * The activity that must receive the register or login result; it is set by guestOpensTheCard
     * and read afterwards.
     */
    private CheckSweepsTakeActivity card;
    /**
     * The intent the card started for a result; receiveResult pairs the result with this same
     * intent, so it must be the one taken from the card.
     */
    private Intent toRegister;

    /**
     * No user is set up here, so the card's first move must be to start RegisterActivity for a
     * result; getNextStartedActivityForResult also takes that entry off the queue.
     */
    private RegisterActivity guestOpensTheCard() {
        card = Robolectric.buildActivity(CheckSweepsTakeActivity.class, new Intent().putExtra("sweepsTakeId", "1")).setup().get();
        toRegister = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
    }

    /**
     * Hands the form's result code and intent to the card, then waits for the card's main layout
     * to show, which the card assertions that follow rely on.
     */
    private void cardShowsAfter(Activity form) throws Exception {
        shadowOf(card).receiveResult(toRegister, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idleUntil(() -> card.findViewById(R.id.check_sweeps_take_main_layout).getVisibility() == View.VISIBLE);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guestRegistersThenSeesTheCard() throws Exception {
        RegisterActivity register = guestOpensTheCard();
        // With every field empty the click stops at the name check, and the error is read from the
        // name layout.
        register.findViewById(R.id.register_button).performClick();
        assertEquals("Full name cannot be empty",
                String.valueOf(((TextInputLayout) register.findViewById(R.id.register_name_textInputLayout)).getError()));

        type(register, R.id.register_name_textInputEditText, "Robin Ames");
        type(register, R.id.register_phone_textInputEditText, "555-010-2000");
        type(register, R.id.register_email_textInputEditText, "robin@example.com");
        type(register, R.id.register_postal_textInputEditText, "62702");
        type(register, R.id.register_password_textInputEditText, "robin123");
        type(register, R.id.register_confirmPassword_textInputEditText, "robin123");
        register.findViewById(R.id.register_button).performClick();
        // The form finishes only after registration completes, so the result code is read only
        // once isFinishing turns true.
        idleUntil(register::isFinishing);
        assertEquals(RESULT_OK, shadowOf(register).getResultCode());
        cardShowsAfter(register);

        // The phone is typed with dashes but stored as digits only, for example 555-010-2000
        // becomes 5550102000; the row is found by the contact id that registering put into
        // GlobalState.
        assertEquals("5550102000", api.store.byId("contacts", "contact_id", GlobalState.instance.getUserInfo().getContactId()).get("phone").getAsString());
        assertEquals("Springfield Summer Passport", text(card, R.id.check_sweeps_take_title));
        // Zero of the 2 required check-ins are done, so the button still offers Check In rather
        // than submitting.
        assertEquals("You have checked in at 0 merchants. Check in at 2 more to submit your card.", text(card, R.id.check_sweeps_take_detail_text));
        assertEquals("Check In", text(card, R.id.check_sweeps_take_check_in));
        RecyclerView merchants = card.findViewById(R.id.check_sweeps_take_list_view);
        assertEquals(5, merchants.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView gives it a size so it binds view holders;
        // without this, findViewHolderForAdapterPosition would find none to click.
        merchants.measure(0, 0);
        merchants.layout(0, 0, 480, 800);
        // The row at position 1 must start BusinessDetailActivity for business 2 with
        // fromCheckSweepsTake set.
        merchants.findViewHolderForAdapterPosition(1).itemView.performClick();
        IntentForResult toBusiness = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(BusinessDetailActivity.class.getName(), toBusiness.intent.getComponent().getClassName());
        assertEquals(2, toBusiness.intent.getIntExtra("business_id", 0));
        assertTrue(toBusiness.intent.getBooleanExtra("fromCheckSweepsTake", false));
    }

    @Test
    public void guestLogsInInsteadAfterAWrongPassword() throws Exception {
        RegisterActivity register = guestOpensTheCard();
        // The guest switches from the form to login, which is started for a result with request
        // code 101.
        register.findViewById(R.id.register_go_to_login).performClick();
        IntentForResult toLogin = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(101, toLogin.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();

        type(login, R.id.phoneLoginTextInputEditText, "555-010-0100");
        type(login, R.id.passwordLoginTextInputEditText, "secret99");
        login.findViewById(R.id.phoneLoginButton).performClick();
        // A wrong password only shows a toast and leaves the login screen open.
        idleUntil(() -> "The phone number or password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.passwordLoginTextInputEditText, "secret12");
        login.findViewById(R.id.phoneLoginButton).performClick();
        idleUntil(login::isFinishing);
        // Once login's result reaches the form, the form finishes too, and its own result is then
        // passed on to the card.
        shadowOf(register).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(register.isFinishing());
        cardShowsAfter(register);
        // The contact id comes from the account that logged in, not from a new registration.
        assertEquals("1001", GlobalState.instance.getUserInfo().getContactId());
    }

    @Test
    public void leavingRegistrationClosesTheCard() {
        RegisterActivity register = guestOpensTheCard();
        // Back on the form leaves RESULT_CANCELED, and the card closes itself when it receives
        // that result.
        register.onBackPressed();
        shadowOf(card).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(RESULT_CANCELED, shadowOf(register).getResultCode());
        assertTrue(card.isFinishing());
    }
}
