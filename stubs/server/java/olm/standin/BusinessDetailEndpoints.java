package olm.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * API stand-in for the backend's business detail call, business_by_id (see ApiStandIn): one row of
 * businesses.json, with the check-in state of the contact who asks (from the check-ins the
 * check-in call records and sweepstakes.json).
 */
class BusinessDetailEndpoints {

    private static final String[] FIELDS = {"business_name", "business_address", "phone_number", "description",
            "image", "share_message", "latitude", "longitude", "website_url", "is_sweepstake_merchant"};

    static void register(ApiStandIn api) {
        api.route("business_by_id", request -> {
            String authKey = Store.text(request, "auth_key");
            String contactId = Store.text(request, "contact_id");
            if (authKey != null && !api.sessions.valid(authKey, contactId)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            JsonObject row = api.store.byId("businesses", "business_id", String.valueOf(Store.text(request, "business_id")));
            if (row == null) {
                return ApiStandIn.fail("NOK", "This business could not be found");
            }
            JsonObject detail = new JsonObject();
            for (String field : FIELDS) {
                detail.addProperty(field, Store.text(row, field));
            }
            String businessId = row.get("business_id").getAsString();
            boolean checkedIn = false;
            boolean pendingCard = false;
            if (authKey != null) {
                for (JsonObject checkin : api.store.table("checkins")) {
                    checkedIn |= contactId.equals(Store.text(checkin, "contact_id")) && businessId.equals(Store.text(checkin, "business_id"));
                }
                // A card is pending once the contact has the sweepstake's minimum check-ins.
                for (JsonObject sweepstake : api.store.table("sweepstakes")) {
                    if (!listsMerchant(sweepstake, businessId)) {
                        continue;
                    }
                    String sweepstakeId = sweepstake.get("sweepstake_id").getAsString();
                    int count = api.store.filter("checkins", c -> contactId.equals(Store.text(c, "contact_id"))
                            && sweepstakeId.equals(Store.text(c, "sweepstake_id"))).size();
                    pendingCard |= count >= sweepstake.get("min_checkin").getAsInt();
                }
            }
            detail.addProperty("allow_checkin", String.valueOf(authKey != null && !checkedIn));
            detail.addProperty("has_pending_card", String.valueOf(pendingCard));
            return ApiStandIn.ok("Business detail", detail);
        });
    }

    private static boolean listsMerchant(JsonObject sweepstake, String businessId) {
        if (sweepstake.has("merchants")) {
            for (JsonElement merchant : sweepstake.getAsJsonArray("merchants")) {
                if (merchant.getAsString().equals(businessId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
