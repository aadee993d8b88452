package olm.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The API stand-in's data: each table is a JSON array in standin/{table}.json on the class path
 * (stubs/server/data), loaded once; rows can be added at run time. Also the shared rules that
 * several calls apply: look-up by id, filters, distance and paging.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

    /** The rows of a table, empty when it has no file. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> rows = new ArrayList<>();
            InputStream in = Store.class.getResourceAsStream("/standin/" + n + ".json");
            if (in != null) {
                for (JsonElement row : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
            return rows;
        });
    }

    /** The row whose idField has this value, or null. */
    public JsonObject byId(String table, String idField, String id) {
        for (JsonObject row : table(table)) {
            if (row.has(idField) && row.get(idField).getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (keep.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A string field of the request, null when absent or JSON null. */
    public static String text(JsonObject json, String field) {
        return json.has(field) && !json.get(field).isJsonNull() ? json.get(field).getAsString() : null;
    }

    /** True when the query is empty or the field contains it, ignoring case. */
    public static boolean matches(JsonObject row, String field, String query) {
        return query == null || query.trim().isEmpty()
                || (text(row, field) != null && text(row, field).toLowerCase().contains(query.trim().toLowerCase()));
    }

    /** True when the category is the wanted one or lies below it through categories.json's parent_id. */
    public boolean inCategory(String categoryId, String wanted) {
        while (categoryId != null && !categoryId.isEmpty() && !"0".equals(categoryId)) {
            if (categoryId.equals(wanted)) {
                return true;
            }
            JsonObject category = byId("categories", "business_category_id", categoryId);
            categoryId = category == null ? null : text(category, "parent_id");
        }
        return false;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The business a row belongs to through its business_id, or null. */
    public JsonObject businessOf(JsonObject row) {
        return row.has("business_id") ? byId("businesses", "business_id", row.get("business_id").getAsString()) : null;
    }

    /** Where a row lies: its own latitude/longitude, else its business's. */
    public JsonObject placeOf(JsonObject row) {
        return row.has("latitude") ? row : businessOf(row);
    }

    /** True when the request sends my_latitude and my_longitude. */
    public static boolean hasPosition(JsonObject request) {
        String lat = text(request, "my_latitude");
        String lng = text(request, "my_longitude");
        return lat != null && lng != null && !"null".equals(lat) && !"null".equals(lng);
    }

    /** Distance in km from the request's my_latitude/my_longitude to the row, or null without a position. */
    public Double distanceKm(JsonObject request, JsonObject row) {
        if (!hasPosition(request)) {
            return null;
        }
        JsonObject place = placeOf(row);
        return distanceKm(Double.parseDouble(text(request, "my_latitude")), Double.parseDouble(text(request, "my_longitude")),
                place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
    }

    /** The rows nearest first from the request's position; in their own order when it sends none. */
    public List<JsonObject> byDistance(List<JsonObject> rows, JsonObject request) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        if (!hasPosition(request)) {
            return sorted;
        }
        sorted.sort(Comparator.comparingDouble(row -> distanceKm(request, row)));
        return sorted;
    }

    /** Page page_no (from 1) of page_size rows; all rows when the request names no page. */
    public static <T> List<T> page(List<T> rows, JsonObject request) {
        if (!request.has("page_no") || !request.has("page_size")) {
            return rows;
        }
        int pageNo = request.get("page_no").getAsInt();
        int pageSize = request.get("page_size").getAsInt();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }
}
