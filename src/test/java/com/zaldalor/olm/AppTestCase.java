/*
 * Base class for Robolectric tests that run app screens against ApiStandIn. Each test gets a fresh
 * ApiStandIn, started before the test and stopped after it, and the base-URL property points at it
 * before any screen builds Retrofit. Subclasses use failPageOnce to inject one failing reply into
 * a route, and idleUntil to let network replies reach the main looper.
 * failedSecondPageComesOnTheNextScroll holds the shared paging scenario.
 */
package com.zaldalor.olm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import olm.standin.ApiStandIn;

/**
 * What the host does for the app in every test: the API stand-in on a free localhost port with
 * the base-URL setting pointed at it, and the Picasso provider.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiStandIn api;

    @Before
    public void startHost() throws Exception {
        api = ApiStandIn.start();
        System.setProperty(RetrofitBuilder.BASE_URL_PROPERTY, api.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopHost() {
        api.stop();
    }

    /**
     * Makes the next call of name for page pageNo fail once: an envelope that isn't "OK" when
     * invalid, else HTTP 500. The calls after it get their real answers. The flag turns true once
     * the failure is served.
     */
    protected AtomicBoolean failPageOnce(String name, int pageNo, boolean invalid) {
        // The current handler is captured first so the wrapper can delegate to it. Calling
        // failPageOnce twice on one name stacks two wrappers.
        Function<JsonObject, JsonObject> real = api.handler(name);
        AtomicBoolean failed = new AtomicBoolean();
        api.route(name, body -> {
            // Bodies without page_no, or with another page, always pass through. getAndSet makes
            // only the first match fail, even if calls race.
            if (body.has("page_no") && body.get("page_no").getAsInt() == pageNo && !failed.getAndSet(true)) {
                if (invalid) {
                    return ApiStandIn.fail("NOK", "Try again later");
                }
                // The flag is already true when this throws, so the next request for this page
                // gets the real answer.
                throw new IllegalStateException("server down");
            }
            return real.apply(body);
        });
        return failed;
    }

    /**
     * A list of ten rows a page whose page two fails: the user scrolls to the end, then up and down
     * again, and page two arrives to make total rows and the footer.
     */
    protected void failedSecondPageComesOnTheNextScroll(Activity activity, RecyclerView list, int total) throws Exception {
        // Page two must already be set to fail through failPageOnce. Scrolling to position 10 goes
        // past the ten rows of page one and asks for page two.
        idleUntil(() -> list.getChildCount() > 0);
        list.scrollToPosition(10);
        idleUntil(() -> activity.findViewById(R.id.footer).getVisibility() == View.GONE);
        // After the failure the list holds ten rows plus the footer item, eleven in all.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        // A condition of true still idles the looper once, which lets the scroll to the top settle
        // before the list scrolls back down.
        idleUntil(() -> true);
        list.scrollToPosition(10);
        // The second scroll to the end asks for page two again; with 20 rows in all, total would
        // be 21 counting the footer.
        idleUntil(() -> list.getAdapter().getItemCount() == total);
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        // Idles once before the first check, so pending work, including callbacks posted just now,
        // runs even when the condition already holds.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // The sleep gives OkHttp's background threads time to post replies to the main looper.
            // The 30-second limit is wall-clock time, not looper time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
