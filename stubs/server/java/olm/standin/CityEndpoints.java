package olm.standin;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn). popular_city answers the cities of
 * standin/cities.json by name, the page the request asks for (page_no, page_size) or all of them.
 */
class CityEndpoints {

    static void register(ApiStandIn api) {
        api.route("popular_city", request -> {
            List<JsonObject> cities = api.store.filter("cities", row -> true);
            cities.sort(Comparator.comparing(row -> Store.text(row, "city_name")));
            return ApiStandIn.ok("Popular cities", Store.page(cities, request));
        });
    }
}
