package olm.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * API stand-in: the calls of this area (see ApiStandIn): home_data, the feed near a position,
 * and change_location, the "you are in another city now" check of a logged-in user.
 */
class HomeEndpoints {

    /** A row is near the position when its place lies within this many km of it. */
    static final double NEAR_KM = 50;
    /** Home shows a teaser of each list; the list screens show the rest. */
    private static final int ROWS_PER_LIST = 10;

    static void register(ApiStandIn api) {
        // The city each contact was last in: that of the last feed it loaded or position it was
        // asked about.
        Map<String, String> lastCityByContact = new ConcurrentHashMap<>();

        api.route("home_data", request -> {
            String authKey = Store.text(request, "auth_key");
            String contactId = Store.text(request, "contact_id");
            // Anyone may load the feed; a session is checked only when a key is sent.
            if (authKey != null && !api.sessions.valid(authKey, contactId)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            if (!Store.hasPosition(request)) {
                return ApiStandIn.fail("NOK", "Please choose a city to see what is around it");
            }
            JsonObject city = nearestCity(api, request);
            if (authKey != null) {
                lastCityByContact.put(contactId, Store.text(city, "city_name"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banner", near(api, "banners", request));
            data.put("user_city", Store.text(city, "city_name"));
            data.put("business_event", near(api, "events", request));
            data.put("business", near(api, "businesses", request));
            data.put("classified", near(api, "classifieds", request));
            data.put("deal", near(api, "deals", request));
            return ApiStandIn.ok("OK", data);
        });

        // Rule: a contact is asked to switch when the fix's nearest city differs from the city it
        // was last in; a contact with no city on record yet is not asked. Either way the fix's city
        // becomes the one it was last asked about.
        api.route("change_location", request -> {
            String contactId = Store.text(request, "contact_id");
            if (!api.sessions.valid(Store.text(request, "auth_key"), contactId)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            if (!Store.hasPosition(request)) {
                return ApiStandIn.fail("NOK", "No position given");
            }
            JsonObject city = nearestCity(api, request);
            String cityName = Store.text(city, "city_name");
            String lastCity = lastCityByContact.put(contactId, cityName);
            if (lastCity == null || lastCity.equals(cityName)) {
                return ApiStandIn.fail("NOK", "You are still in " + cityName);
            }
            JsonObject info = new JsonObject();
            info.addProperty("full_city", cityName + ", " + Store.text(city, "state_code") + ", " + Store.text(city, "country_code"));
            info.addProperty("city_name", cityName);
            info.addProperty("country_name", Store.text(city, "country_code"));
            return ApiStandIn.ok("You seem to be in " + cityName + " now, away from " + lastCity
                    + ". Would you like to see what is around " + cityName + "?", info);
        });
    }

    private static JsonObject nearestCity(ApiStandIn api, JsonObject request) {
        return api.store.byDistance(api.store.table("cities"), request).get(0);
    }

    /** The table's rows whose place is near the request's position, nearest first. */
    private static List<JsonObject> near(ApiStandIn api, String table, JsonObject request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : api.store.byDistance(api.store.table(table), request)) {
            if (api.store.distanceKm(request, row) <= NEAR_KM && rows.size() < ROWS_PER_LIST) {
                rows.add(row);
            }
        }
        return rows;
    }
}
