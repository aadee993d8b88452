package olm.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * API stand-in: the calls of this area (see ApiStandIn), the visitors' guide. Stands in for the
 * backend's visitors_guide_list and visitors_guide_by_id, answered from standin/visitors_guide.json
 * (category_id "1" points of interest, "2" attractions, "3" things to do).
 */
class GuideEndpoints {

    static void register(ApiStandIn api) {
        // By category_id and visitor_guide_name (either may be absent), nearest first, paged.
        api.route("visitors_guide_list", request -> {
            String categoryId = Store.text(request, "category_id");
            String name = Store.text(request, "visitor_guide_name");
            List<JsonObject> rows = api.store.byDistance(api.store.filter("visitors_guide", row ->
                    (categoryId == null || categoryId.equals(Store.text(row, "category_id")))
                            && Store.matches(row, "visitor_guide_name", name)), request);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject row : Store.page(rows, request)) {
                JsonObject item = new JsonObject();
                item.addProperty("visitor_guide_id", row.get("visitor_guide_id").getAsInt());
                item.addProperty("visitor_guide_name", Store.text(row, "visitor_guide_name"));
                item.addProperty("visitor_guide_image", Store.text(row, "visitor_guide_image"));
                Double km = api.store.distanceKm(request, row);
                item.addProperty("distance_km", km == null ? null : String.format(Locale.US, "%.1f", km));
                items.add(item);
            }
            return ApiStandIn.ok(items.isEmpty() ? "No data records found" : "OK", items);
        });

        api.route("visitors_guide_by_id", request -> {
            JsonObject row = api.store.byId("visitors_guide", "visitor_guide_id", Store.text(request, "visitor_guide_id"));
            if (row == null) {
                return ApiStandIn.fail("NOK", "This guide item is no longer available");
            }
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"visitor_guide_name", "description", "address", "phone_number",
                    "latitude", "longitude", "share_message", "visitor_guide_image"}) {
                detail.addProperty(field, Store.text(row, field));
            }
            return ApiStandIn.ok("OK", detail);
        });
    }
}
