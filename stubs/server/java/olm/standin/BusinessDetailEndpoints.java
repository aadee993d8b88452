package olm.standin;

import com.google.gson.JsonObject;

import java.util.List;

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
            boolean checkedIn = false;
            boolean pendingCard = false;
            if (authKey != null) {
                // The contact's open card of each sweepstake that lists the business, as the card call
                // counts it: pending once it holds the sweepstake's minimum check-ins.
                for (JsonObject sweepstake : api.store.table("sweepstakes")) {
                    if (sweepstake.getAsJsonArray("merchants").contains(row.get("business_id"))) {
                        List<JsonObject> checkins = SweepstakeEndpoints.checkins(api, sweepstake, contactId);
                        pendingCard |= checkins.size() >= sweepstake.get("min_checkin").getAsInt();
                        for (JsonObject checkin : checkins) {
                            checkedIn |= checkin.get("business_id").equals(row.get("business_id"));
                        }
                    }
                }
            }
            detail.addProperty("allow_checkin", String.valueOf(authKey != null && !checkedIn));
            detail.addProperty("has_pending_card", String.valueOf(pendingCard));
            return ApiStandIn.ok("Business detail", detail);
        });
    }
}
