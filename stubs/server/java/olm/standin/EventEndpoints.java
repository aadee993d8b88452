package olm.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn). Events: event_list (by one day or by
 * month/year, by category and title, ordered by date, paged) and event_by_id. An event row keeps
 * day_offset and duration_days relative to today; its dates are computed here on each call.
 */
class EventEndpoints {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("M/d/yyyy");

    static void register(ApiStandIn api) {
        api.route("event_list", request -> eventList(api.store, request));
        api.route("event_by_id", request -> eventById(api.store, request));
    }

    private static LocalDate start(JsonObject event) {
        return LocalDate.now().plusDays(event.get("day_offset").getAsInt());
    }

    private static LocalDate end(JsonObject event) {
        return start(event).plusDays(event.has("duration_days") ? event.get("duration_days").getAsInt() : 0);
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject eventList(Store store, JsonObject request) {
        String day = Store.text(request, "event_date");
        String month = Store.text(request, "month");
        String year = Store.text(request, "year");
        String categoryId = Store.text(request, "business_category_id");
        LocalDate from = null;
        LocalDate to = null;
        try {
            if (!blank(day)) {
                from = LocalDate.parse(day.trim(), ASKED);
                to = from;
            } else if (!blank(month) && !blank(year)) {
                from = LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), 1);
                to = from.plusMonths(1).minusDays(1);
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            return ApiStandIn.fail("NOK", "Please choose a valid date");
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : store.table("events")) {
            JsonObject business = store.businessOf(event);
            boolean inRange = from == null || (!start(event).isAfter(to) && !end(event).isBefore(from));
            boolean inCategory = blank(categoryId)
                    || (business != null && store.inCategory(Store.text(business, "business_category_id"), categoryId.trim()));
            if (inRange && inCategory && Store.matches(event, "event_name", Store.text(request, "event_title"))) {
                events.add(event);
            }
        }
        // An event spanning days is shown on its first day inside the asked day or month.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject event : store.byDistance(events, request)) {
            LocalDate shown = from != null && start(event).isBefore(from) ? from : start(event);
            JsonObject row = new JsonObject();
            row.addProperty("event_id", event.get("event_id").getAsInt());
            row.addProperty("event_name", Store.text(event, "event_name"));
            row.addProperty("event_image", Store.text(event, "event_image"));
            row.addProperty("event_display_date", shown.format(SHOWN));
            row.addProperty("title", Store.text(event, "event_name"));
            row.addProperty("type", 1);
            rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> LocalDate.parse(Store.text(row, "event_display_date"), SHOWN)));
        return ApiStandIn.ok("Events", Store.page(rows, request));
    }

    private static JsonObject eventById(Store store, JsonObject request) {
        String id = Store.text(request, "business_event_id");
        JsonObject event = id != null ? store.byId("events", "event_id", id) : null;
        if (event == null) {
            return ApiStandIn.fail("NOK", "This event is no longer available");
        }
        JsonObject business = store.businessOf(event);
        JsonObject detail = new JsonObject();
        detail.addProperty("event_name", Store.text(event, "event_name"));
        detail.addProperty("event_image", Store.text(event, "event_image"));
        detail.addProperty("event_start_date", start(event).format(SHOWN));
        detail.addProperty("event_end_date", end(event).format(SHOWN));
        detail.addProperty("event_display_date", start(event).format(SHOWN));
        detail.addProperty("event_start_hour", Store.text(event, "event_start_hour"));
        detail.addProperty("description", Store.text(event, "description"));
        detail.addProperty("business_name", business != null ? Store.text(business, "business_name") : null);
        detail.addProperty("business_address", business != null ? Store.text(business, "business_address") : null);
        detail.addProperty("share_message", Store.text(event, "share_message"));
        return ApiStandIn.ok("Event", detail);
    }
}
