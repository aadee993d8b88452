package olm.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn). Stands in for the backend's classified
 * calls: classified_list (SearchRequest) and classified_by_id (ClassifiedIdRequest), answered from
 * standin/classifieds.json and each classified's business, by the rules the deal calls use.
 */
class ClassifiedEndpoints {

    static void register(ApiStandIn api) {
        api.route("classified_list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject classified : api.store.byDistance(DealEndpoints.listed(api, "classifieds", request, "job_title"), request)) {
                JsonObject row = new JsonObject();
                row.addProperty("classified_id", classified.get("classified_id").getAsInt());
                row.addProperty("job_title", Store.text(classified, "job_title"));
                row.addProperty("classified_image", Store.text(classified, "classified_image"));
                rows.add(row);
            }
            return ApiStandIn.ok("Classifieds", Store.page(rows, request));
        });
        api.route("classified_by_id", request -> {
            JsonObject classified = api.store.byId("classifieds", "classified_id", Store.text(request, "classified_id"));
            if (classified == null) {
                return ApiStandIn.fail("NOK", "This classified is no longer available");
            }
            JsonObject detail = DealEndpoints.detail(api, classified, request);
            detail.addProperty("job_title", Store.text(classified, "job_title"));
            detail.addProperty("classified_image", Store.text(classified, "classified_image"));
            detail.addProperty("url_to_apply", Store.text(classified, "url_to_apply"));
            return ApiStandIn.ok("Classified", detail);
        });
    }
}
