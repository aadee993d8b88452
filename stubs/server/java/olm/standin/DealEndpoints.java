package olm.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn). Stands in for the backend's deal calls:
 * deal_list (DealsRequest) and deal_by_id (DealIdRequest), answered from standin/deals.json and
 * each deal's business (place, category, address) in businesses.json and categories.json.
 */
class DealEndpoints {

    static void register(ApiStandIn api) {
        api.route("deal_list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject deal : api.store.byDistance(listed(api, "deals", request, "deal_name"), request)) {
                JsonObject row = new JsonObject();
                row.addProperty("deal_id", deal.get("deal_id").getAsString());
                row.addProperty("deal_name", Store.text(deal, "deal_name"));
                row.addProperty("deal_image", Store.text(deal, "deal_image"));
                rows.add(row);
            }
            return ApiStandIn.ok("Deals", Store.page(rows, request));
        });
        api.route("deal_by_id", request -> {
            JsonObject deal = api.store.byId("deals", "deal_id", Store.text(request, "deal_id"));
            if (deal == null) {
                return ApiStandIn.fail("NOK", "This deal is no longer available");
            }
            JsonObject detail = detail(api, deal, request);
            detail.addProperty("deal_name", Store.text(deal, "deal_name"));
            detail.addProperty("deal_image", Store.text(deal, "deal_image"));
            detail.addProperty("allow_redeem", deal.has("allow_redeem") && deal.get("allow_redeem").getAsBoolean());
            return ApiStandIn.ok("Deal", detail);
        });
    }

    /**
     * The rows of a table whose nameField and business name match the request, and whose
     * business lies in the requested category or any category below it.
     */
    static List<JsonObject> listed(ApiStandIn api, String table, JsonObject request, String nameField) {
        String categoryId = Store.text(request, "business_category_id");
        return api.store.filter(table, row -> {
            JsonObject business = api.store.businessOf(row);
            return Store.matches(row, nameField, Store.text(request, nameField))
                    && Store.matches(business, "business_name", Store.text(request, "business_name"))
                    && (categoryId == null || categoryId.isEmpty()
                        || api.store.inCategory(Store.text(business, "business_category_id"), categoryId));
        });
    }

    /** The detail fields that a deal or classified shares: its own texts and its business's. */
    static JsonObject detail(ApiStandIn api, JsonObject row, JsonObject request) {
        JsonObject business = api.store.businessOf(row);
        Double distance = api.store.distanceKm(request, row);
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"description", "start_date", "end_date", "share_message"}) {
            detail.addProperty(field, Store.text(row, field));
        }
        for (String field : new String[]{"business_name", "business_address", "phone_number"}) {
            detail.addProperty(field, Store.text(business, field));
        }
        detail.addProperty("distance_km", distance == null ? 0 : (int) Math.round(distance));
        return detail;
    }
}
