/*
 * Exercises EventListActivity under Robolectric against the event rows held in api.store, many of
 * them placed relative to today. Each test opens the activity through open, which waits for either
 * rows or the no-data panel, and then drives it by clicks. tapCalendar opens the calendar only
 * when it is closed and clicks a day number or the "<" and ">" month arrows. scrollToEnd closes
 * the calendar, flings the list to the bottom and waits for loading to settle. The paging tests
 * add rows and queue failed pages with failPageOnce before opening, since the first page is
 * fetched during setup.
 */
package com.zaldalor.olm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zaldalor.olm.AppTestCase;
import com.zaldalor.olm.R;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.events.adapter.EventListAdapter;
import com.zaldalor.olm.events.model.EventSummary;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventListActivityTest extends AppTestCase {

    private EventListActivity activity;

    /**
     * setup() carries the activity through create, start and resume; the wait ends on rows or on
     * the empty panel, so a test can start from either.
     */
    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        idleUntil(() -> !rows().isEmpty() || shown(R.id.event_list_no_data_layout));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view_events_list);
    }

    private List<EventSummary> rows() {
        EventListAdapter adapter = (EventListAdapter) list().getAdapter();
        // No adapter is set before the first response, so an empty list is returned and polls on
        // its size need no null check.
        return adapter == null ? new ArrayList<>() : adapter.getData();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (EventSummary row : rows()) names.add(row.getEventName());
        return names;
    }

    private boolean shown(int id) {
        // Expects the view to be in the layout; a null from findViewById would throw here.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the calendar's text view that shows exactly this text (a day tile, "<" or ">"). */
    private boolean tap(View view, String text) {
        // Matches the whole text exactly and returns performClick's result, which is true only
        // when a click listener ran, so the assertion in tapCalendar also proves that the tile
        // reacts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void tapCalendar(String text) {
        // Clicking the month title toggles the calendar, which scrollToEnd relies on to close it,
        // so here it is clicked only while the calendar is hidden.
        if (!shown(R.id.calendar_view_layout)) activity.findViewById(R.id.current_month).performClick();
        assertTrue(tap(activity.findViewById(R.id.calendar_view), text));
    }

    private static String format(String pattern, Calendar day) {
        // Locale.ENGLISH keeps month and weekday names in English, so the expected strings do not
        // depend on the machine's locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    private static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year: from the 28th of a 31-day month, 9 days ahead is
        // the 6th of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private void scrollToEnd() throws InterruptedException {
        // The open calendar leaves no room for the list on the small test screen.
        if (shown(R.id.calendar_view_layout)) activity.findViewById(R.id.current_month).performClick();
        // Letting the main looper run for 100 ms first lets pending layout and posted work finish,
        // so the scroll moves over rows that are already bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100,000 pixels is far beyond any list here, so the scroll always reaches the last row,
        // which is how the paging tests ask for the next page.
        list().scrollBy(0, 100_000);
        // The tests take the refresh layout being enabled again as the sign that a page load has
        // ended.
        idleUntil(() -> activity.<View>findViewById(R.id.events_swipe_refresh).isEnabled());
    }

    @Test
    public void listsThisMonthGroupedByDateWithCategoriesSearchAndDetail() throws Exception {
        open(new Intent());
        Calendar today = Calendar.getInstance();
        assertEquals(format("MMM yyyy", today), ((TextView) activity.findViewById(R.id.current_month)).getText().toString());
        assertEquals("Winter Food Fair", rows().get(0).getEventName());
        assertEquals("Jazz in the Park", rows().get(1).getEventName());
        // Every row shown belongs to the current month: each display date starts with the
        // two-digit month and a slash.
        for (EventSummary row : rows()) assertTrue(row.getEventDisplayDate().startsWith(format("MM/", today)));
        // Idling lets the rows bind before their view holders are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView firstDate = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_date);
        TextView secondDate = list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.event_date);
        // Both seeded events fall on today, so only the first row carries the date header, with
        // the weekday and the month-day on two lines; the second row's header is empty.
        assertEquals(format("EEE\nMMM d", today), firstDate.getText().toString());
        assertEquals("", secondDate.getText().toString());

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's event id reaches the detail screen as the eventId extra, here 1.
        assertEquals(1, detail.getIntExtra("eventId", 0));

        RecyclerView categories = activity.findViewById(R.id.events_recycler_view_category_list);
        // The second category tile is tapped; only the target screen and its from extra are
        // checked.
        categories.getChildAt(1).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListDetailListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Events", category.getStringExtra("from"));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(EventSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarListsAPickedDayAnotherMonthAndAnEmptyDay() throws Exception {
        open(new Intent());
        activity.findViewById(R.id.current_month).performClick();
        assertTrue(shown(R.id.calendar_view_layout));

        Calendar today = Calendar.getInstance();
        // Tapping today's number narrows the list to that day, which still holds both seeded
        // events.
        tapCalendar(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
        idleUntil(() -> shown(R.id.middle_view));
        assertEquals(List.of("Winter Food Fair", "Jazz in the Park"), names());

        // The ">" arrow moves both the calendar and the list to the next month; the wait covers
        // the new page load.
        tapCalendar(">");
        idleUntil(() -> !rows().isEmpty());
        Calendar nextMonth = daysAhead(0);
        // Only the month and year of nextMonth are used below; day 1 is set first so the month
        // step never has to clamp the day, for example from the 31st.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(format("MMM yyyy", nextMonth), ((TextView) activity.findViewById(R.id.current_month)).getText().toString());
        for (EventSummary row : rows()) assertTrue(row.getEventDisplayDate().startsWith(format("MM/", nextMonth)));

        // Nine days ahead no seeded event runs.
        Calendar empty = daysAhead(9);
        // The calendar still shows next month, so when nine days ahead is still this month it goes
        // back with "<". From the 5th it returns to pick the 14th; from the 25th of a 30-day month
        // it stays and picks the 4th.
        if (empty.get(Calendar.MONTH) != nextMonth.get(Calendar.MONTH)) {
            tapCalendar("<");
            idleUntil(() -> !rows().isEmpty());
        }
        tapCalendar(String.valueOf(empty.get(Calendar.DAY_OF_MONTH)));
        idleUntil(() -> shown(R.id.event_list_no_data_layout));
        // The empty day leaves the adapter without rows and shows the no-data message instead.
        assertTrue(rows().isEmpty());
        assertEquals("No data records found", ((TextView) activity.findViewById(R.id.event_list_no_result)).getText().toString());
        scrollToEnd(); // no second page is asked for, so the message stays
        assertTrue(shown(R.id.event_list_no_data_layout));
    }

    @Test
    public void categoryLeafListsOnlyItsEventsWithoutFooterOrSearch() throws Exception {
        // hideFooterAndSearch hides the bottom view and the search action, and categoryId limits
        // the list to that category's events.
        open(new Intent().putExtra("hideFooterAndSearch", true).putExtra("categoryId", "22"));
        assertFalse(shown(R.id.events_bottom_view));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
        assertTrue(names().contains("Jazz in the Park"));
        // Each name is also the failure message, so a stray event is named in the report.
        for (String name : names()) assertTrue(name, List.of("Jazz in the Park", "Comedy Night").contains(name));
    }

    @Test
    public void aNewDayOrMonthPagesAgainAfterAListEnded() throws Exception {
        // Category 5 has no seeded events: ten on day A and eleven on day B of next month.
        Calendar dayA = daysAhead(0);
        // dayA and dayB both start as the first of next month; cloning before the days are set
        // gives each its own Calendar, on the 5th and the 20th.
        dayA.set(Calendar.DAY_OF_MONTH, 1);
        dayA.add(Calendar.MONTH, 1);
        Calendar dayB = (Calendar) dayA.clone();
        dayA.set(Calendar.DAY_OF_MONTH, 5);
        dayB.set(Calendar.DAY_OF_MONTH, 20);
        for (int i = 0; i < 21; i++) {
            // The offset is whole days from now to the target, rounded because a clock change in
            // between can make the span 14.96 days instead of 15. Rows 0 to 9 land on dayA and
            // rows 10 to 20 on dayB.
            long offset = Math.round(((i < 10 ? dayA : dayB).getTimeInMillis() - System.currentTimeMillis()) / 86_400_000.0);
            api.store.table("events").add(JsonParser.parseString("{event_id:" + (100 + i) + ",event_name:'Repair Clinic " + i
                    + "',business_id:8,day_offset:" + offset + "}").getAsJsonObject());
        }
        open(new Intent().putExtra("hideFooterAndSearch", true).putExtra("categoryId", "5"));
        // This month holds none of the new rows, so the category opens on the empty panel.
        assertTrue(shown(R.id.event_list_no_data_layout));

        activity.findViewById(R.id.current_month).performClick();
        tapCalendar(">");
        // Next month holds all 21 rows, and the first page brings ten of them.
        idleUntil(() -> rows().size() == 10);
        tapCalendar("5");
        idleUntil(() -> rows().size() == 10 && shown(R.id.middle_view));
        // Day 5 has exactly ten rows, so the list ends after an empty second page and the count
        // stays at ten.
        scrollToEnd();
        assertEquals(10, rows().size());

        tapCalendar("20");
        // A new day pages again even though the last list ended: day 20 first shows ten rows, then
        // its eleventh after the scroll.
        idleUntil(() -> rows().size() == 10 && shown(R.id.middle_view));
        scrollToEnd();
        idleUntil(() -> rows().size() == 11);

        tapCalendar("5");
        idleUntil(() -> rows().size() == 10 && shown(R.id.middle_view));
        scrollToEnd();
        // After day 5 ends again, leaving next month and coming back must also page again, from
        // ten to twenty of its 21 rows.
        tapCalendar("<");
        idleUntil(() -> shown(R.id.event_list_no_data_layout));
        tapCalendar(">");
        idleUntil(() -> rows().size() == 10);
        scrollToEnd();
        idleUntil(() -> rows().size() == 20);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() throws Exception {
        // Eleven rows on today for business 8 give category 5 a second page of one row, as the
        // later count of 11 shows.
        for (int i = 0; i < 11; i++) {
            api.store.table("events").add(JsonParser.parseString("{event_id:" + (300 + i) + ",event_name:'Book Swap " + i
                    + "',business_id:8,day_offset:0}").getAsJsonObject());
        }
        // Page 2 of the event list is queued to fail twice, first with HTTP 500 and then with a
        // response that is not OK, in the order the scrolls below meet them.
        failPageOnce("event_list", 2, true);
        failPageOnce("event_list", 2, false);
        open(new Intent().putExtra("hideFooterAndSearch", true).putExtra("categoryId", "5"));
        scrollToEnd(); // HTTP 500
        // Scrolling back a little first lets the next scroll to the end ask for page 2 again.
        list().scrollBy(0, -100);
        scrollToEnd(); // not OK
        // Two failed tries leave only the first page; the third scroll brings the one remaining
        // row.
        assertEquals(10, rows().size());
        list().scrollBy(0, -100);
        scrollToEnd();
        idleUntil(() -> rows().size() == 11);
    }
}
