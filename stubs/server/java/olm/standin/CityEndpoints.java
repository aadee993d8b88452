package olm.standin;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn). popular_city answers the cities of
 * standin/cities.json, most popular first, the page the request asks for (page_no, page_size)
 * or all of them.
 */
class CityEndpoints {

    static void register(ApiStandIn api) {
        // Rule: a city is as popular as the businesses that lie near it (the home feed's
        // nearness); ties go by name.
        api.route("popular_city", request -> {
            List<JsonObject> cities = api.store.filter("cities", row -> true);
            cities.sort(Comparator.comparingInt((JsonObject row) -> -businessesNear(api, row))
                    .thenComparing(row -> Store.text(row, "city_name")));
            return ApiStandIn.ok("Popular cities", Store.page(cities, request));
        });
    }

    private static int businessesNear(ApiStandIn api, JsonObject city) {
        JsonObject position = new JsonObject();
        position.addProperty("my_latitude", Store.text(city, "latitude"));
        position.addProperty("my_longitude", Store.text(city, "longitude"));
        return api.store.filter("businesses", row -> api.store.distanceKm(position, row) <= HomeEndpoints.NEAR_KM).size();
    }
}
