package olm.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in: the calls of this area (see ApiStandIn): the business directory (business_list)
 * and the business categories (business_category).
 */
class BusinessEndpoints {

    static void register(ApiStandIn api) {
        api.route("business_list", request -> businessList(api, request));
        api.route("business_category", request -> businessCategory(api, request));
    }

    /**
     * Businesses whose name contains business_name and whose category is business_category_id or
     * lies below it, nearest first, one page. A sent auth_key must be a live session.
     */
    private static JsonObject businessList(ApiStandIn api, JsonObject request) {
        String authKey = Store.text(request, "auth_key");
        if (authKey != null && !api.sessions.valid(authKey, Store.text(request, "contact_id"))) {
            return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
        }
        String name = Store.text(request, "business_name");
        String categoryId = Store.text(request, "business_category_id");
        List<JsonObject> found = api.store.filter("businesses", row -> Store.matches(row, "business_name", name)
                && (categoryId == null || categoryId.isEmpty() || api.store.inCategory(Store.text(row, "business_category_id"), categoryId)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject business : Store.page(api.store.byDistance(found, request), request)) {
            Double km = api.store.distanceKm(request, business);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("business_id", business.get("business_id").getAsInt());
            row.put("business_name", Store.text(business, "business_name"));
            row.put("business_logo", Store.text(business, "business_logo"));
            row.put("distance_km", km == null ? null : String.format(java.util.Locale.US, "%.2f", km));
            row.put("latitude", Store.text(business, "latitude"));
            row.put("longitude", Store.text(business, "longitude"));
            rows.add(row);
        }
        return ApiStandIn.ok(rows.isEmpty() ? "No businesses found" : "Businesses found", rows);
    }

    /**
     * With a business_category_id, the categories directly below it; otherwise the top-level
     * categories named business_category_name (all of them for an empty name).
     */
    private static JsonObject businessCategory(ApiStandIn api, JsonObject request) {
        String parentId = Store.text(request, "business_category_id");
        String name = Store.text(request, "business_category_name");
        List<JsonObject> found = parentId != null && !parentId.isEmpty()
                ? api.store.filter("categories", row -> parentId.equals(Store.text(row, "parent_id")))
                : api.store.filter("categories", row -> "0".equals(Store.text(row, "parent_id"))
                        && (name == null || name.trim().isEmpty() || name.trim().equalsIgnoreCase(Store.text(row, "business_category_name"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject category : found) {
            String id = Store.text(category, "business_category_id");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("business_category_id", category.get("business_category_id").getAsInt());
            row.put("business_category_name", Store.text(category, "business_category_name"));
            row.put("business_image", category.has("business_image") ? category.get("business_image").getAsInt() : 0);
            row.put("has_sub_category", !api.store.filter("categories", child -> id.equals(Store.text(child, "parent_id"))).isEmpty());
            rows.add(row);
        }
        return ApiStandIn.ok(rows.isEmpty() ? "No categories found" : "Categories found", rows);
    }
}
