/*
 * Exercises EventSearchActivity and EventDetailActivity under Robolectric against rows in
 * api.store. The search helper types a query, taps the search button and waits for both the
 * expected count and a first result that matches the query. scrollToEnd flings the results to the
 * bottom and waits for the footer row to hide. The paging tests add rows and queue page failures
 * before they build the activity. The detail tests start EventDetailActivity directly with an
 * eventId extra.
 */
package com.zaldalor.olm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonParser;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.events.adapter.SearchResultAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

public class EventSearchAndDetailTest extends AppTestCase {

    private EventSearchActivity search;

    private RecyclerView results() {
        return search.findViewById(R.id.recycler_view_searched_list);
    }

    private int count() {
        SearchResultAdapter adapter = (SearchResultAdapter) results().getAdapter();
        // Gives zero while no adapter is set, which is the case before the first results arrive.
        return adapter == null ? 0 : adapter.getData().size();
    }

    private void search(String text, int expected) throws InterruptedException {
        ((EditText) search.findViewById(R.id.activity_search_business)).setText(text);
        search.findViewById(R.id.search_data).performClick();
        // The lowercased name check keeps the wait from ending on results left by the previous
        // search with the same count, such as ten gala rows before ten parade rows. It matches
        // only when the query is passed in lowercase.
        idleUntil(() -> count() == expected && ((SearchResultAdapter) results().getAdapter()).getData().get(0)
                .getEventName().toLowerCase().contains(text));
    }

    private void scrollToEnd() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        results().scrollBy(0, 100_000);
        // The footer is looked up after the scroll, once the last row is laid out; its hiding
        // marks the end of the page load.
        View footer = results().findViewById(R.id.footer);
        idleUntil(() -> footer.getVisibility() == View.GONE);
    }

    private static String day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        // Gives the day number and the English short month name, as the detail's date range shows
        // them.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return new SimpleDateFormat("d MMM", Locale.ENGLISH).format(day.getTime());
    }

    @Test
    public void searchNeedsFourLettersAndFindsEventsByTitle() throws Exception {
        search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.activity_search_business)).setText("nig");
        // Three letters leave the search button disabled; the five-letter query below enables it.
        assertFalse(search.findViewById(R.id.search_data).isEnabled());
        search("night", 2);
        // Both events with night in the title come back, Comedy Night first.
        assertEquals("Comedy Night", ((SearchResultAdapter) results().getAdapter()).getData().get(0).getEventName());
        assertEquals("Trivia Night", ((SearchResultAdapter) results().getAdapter()).getData().get(1).getEventName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Idling beforehand makes sure child 0 exists and is bound before it is clicked.
        results().getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 9 is the id of the tapped first result.
        assertEquals(9, detail.getIntExtra("eventId", 0));
    }

    @Test
    public void aNewSearchPagesAgainAfterAnEndedOne() throws Exception {
        // Adds ten Gala Dinner rows and eleven Street Parade rows, 60 to 80 days ahead, with ids
        // 200 to 220.
        for (int i = 0; i < 21; i++) {
            api.store.table("events").add(JsonParser.parseString("{event_id:" + (200 + i) + ",event_name:'"
                    + (i < 10 ? "Gala Dinner " : "Street Parade ") + i + "',business_id:8,day_offset:" + (60 + i) + "}").getAsJsonObject());
        }
        search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search("gala", 10);
        scrollToEnd();
        assertEquals(10, count());

        // The gala search ended after an empty second page, yet the parade search must still page
        // on to its eleventh row.
        search("parade", 10);
        scrollToEnd();
        assertEquals(11, count());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < 11; i++) {
            api.store.table("events").add(JsonParser.parseString("{event_id:" + (300 + i) + ",event_name:'Street Parade "
                    + i + "',business_id:8,day_offset:" + (60 + i) + "}").getAsJsonObject());
        }
        failPageOnce("event_list", 2, true);
        failPageOnce("event_list", 2, false);
        search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search("parade", 10);
        // Each round first scrolls up 100 pixels, so the scroll to the end asks for the page
        // again.
        for (int i = 0; i < 3; i++) { // HTTP 500, not OK, then page 2
            results().scrollBy(0, -100);
            scrollToEnd();
        }
        idleUntil(() -> count() == 11);
    }

    @Test
    public void detailShowsTheEventItsFullDescriptionAndSharesIt() throws Exception {
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("eventId", 3)).setup().get();
        TextView name = activity.findViewById(R.id.event_detail_name);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("Film Festival", name.getText().toString());
        // Event 3 runs from two to four days ahead, shown as two day-and-month values joined by "
        // - ".
        assertEquals(day(2) + " - " + day(4), ((TextView) activity.findViewById(R.id.event_detail_date)).getText().toString());
        WebView full = activity.findViewById(R.id.see_more_view);
        // The full description reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(full).getLastLoadDataWithBaseURL().data.contains("Film Festival, open to everyone."));

        View sheet = activity.findViewById(R.id.bottom_sheet);
        activity.findViewById(R.id.event_detail_see_more_icon).performClick();
        // One second of looper time lets the bottom sheet settle in its expanded state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // Back with the sheet expanded brings the toolbar back and leaves the activity open.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertFalse(activity.isFinishing());

        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share starts a chooser that carries the send intent under EXTRA_INTENT, with "Event: "
        // followed by the event name as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Event: Film Festival", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownEventShowsTheServerMessageWithoutShare() throws Exception {
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("eventId", 999)).setup().get();
        View noResult = activity.findViewById(R.id.event_detail_no_result_layout);
        idleUntil(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("This event is no longer available", ((TextView) activity.findViewById(R.id.common_no_result_response)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.common_retry_button).getVisibility());
        // The share item stays in the menu but is hidden when no event loaded.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).isVisible());
    }
}
