package olm.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in: the calls of this area (see ApiStandIn): sweepstake (a contact's card),
 * check_in and submit_card, all for a signed-in contact. A contact's open card of a sweepstake is
 * its rows of "checkins" {contact_id, business_id, sweepstake_id}; the card is pending (to be
 * submitted) once it holds min_checkin of them. Submitting moves them into a "submitted_cards"
 * row, so the contact starts a fresh card.
 */
class SweepstakeEndpoints {

    /** A check-in counts only from within this many km of the business. */
    private static final double CHECK_IN_KM = 0.5;

    static void register(ApiStandIn api) {
        api.route("sweepstake", request -> {
            if (!signedIn(api, request)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            JsonObject sweepstake = api.store.byId("sweepstakes", "sweepstake_id", String.valueOf(Store.text(request, "sweepstake_id")));
            if (sweepstake == null) {
                return ApiStandIn.fail("NOK", "This sweepstake is not running");
            }
            return ApiStandIn.ok("OK", card(api, sweepstake, Store.text(request, "contact_id")));
        });

        // Rule: the business is a merchant of a sweepstake, the contact's card of it is not full
        // yet, the contact has not checked in there on this card, and the fix lies near it.
        api.route("check_in", request -> {
            if (!signedIn(api, request)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            String contactId = Store.text(request, "contact_id");
            JsonObject business = api.store.byId("businesses", "business_id", String.valueOf(Store.text(request, "business_id")));
            JsonObject sweepstake = null;
            for (JsonObject row : api.store.table("sweepstakes")) {
                if (sweepstake == null && business != null && row.getAsJsonArray("merchants").contains(business.get("business_id"))) {
                    sweepstake = row;
                }
            }
            if (sweepstake == null) {
                return ApiStandIn.fail("NOK", "This code is not from a sweepstake merchant");
            }
            List<JsonObject> checkins = checkins(api, sweepstake, contactId);
            if (checkins.size() >= sweepstake.get("min_checkin").getAsInt()) {
                return ApiStandIn.fail("NOK", "Your card is full: please submit it before you check in again");
            }
            for (JsonObject checkin : checkins) {
                if (checkin.get("business_id").equals(business.get("business_id"))) {
                    return ApiStandIn.fail("NOK", "You have already checked in at " + Store.text(business, "business_name"));
                }
            }
            Double km = api.store.distanceKm(request, business);
            if (km == null || km > CHECK_IN_KM) {
                return ApiStandIn.fail("NOK", "You need to be at " + Store.text(business, "business_name") + " to check in");
            }
            JsonObject checkin = new JsonObject();
            checkin.addProperty("contact_id", contactId);
            checkin.add("business_id", business.get("business_id"));
            checkin.add("sweepstake_id", sweepstake.get("sweepstake_id"));
            api.store.table("checkins").add(checkin);
            return ApiStandIn.ok("You have checked in at " + Store.text(business, "business_name"), card(api, sweepstake, contactId));
        });

        api.route("submit_card", request -> {
            if (!signedIn(api, request)) {
                return ApiStandIn.fail("AUTH_FAIL", "Your session has expired");
            }
            String contactId = Store.text(request, "contact_id");
            JsonObject sweepstake = api.store.byId("sweepstakes", "sweepstake_id", String.valueOf(Store.text(request, "sweepstake_id")));
            if (sweepstake == null) {
                return ApiStandIn.fail("NOK", "This sweepstake is not running");
            }
            List<JsonObject> checkins = checkins(api, sweepstake, contactId);
            int missing = sweepstake.get("min_checkin").getAsInt() - checkins.size();
            if (missing > 0) {
                return ApiStandIn.fail("NOK", "Check in at " + missing + " more merchants before you submit your card");
            }
            JsonObject submitted = new JsonObject();
            submitted.addProperty("contact_id", contactId);
            submitted.add("sweepstake_id", sweepstake.get("sweepstake_id"));
            JsonArray businessIds = new JsonArray();
            for (JsonObject checkin : checkins) {
                businessIds.add(checkin.get("business_id"));
            }
            submitted.add("business_ids", businessIds);
            api.store.table("submitted_cards").add(submitted);
            api.store.table("checkins").removeAll(checkins);
            return ApiStandIn.ok("Your card has been submitted. Good luck!", null);
        });
    }

    private static boolean signedIn(ApiStandIn api, JsonObject request) {
        return api.sessions.valid(Store.text(request, "auth_key"), Store.text(request, "contact_id"));
    }

    /** The contact's check-ins on its open card of the sweepstake. */
    static List<JsonObject> checkins(ApiStandIn api, JsonObject sweepstake, String contactId) {
        return api.store.filter("checkins", row -> Store.text(row, "contact_id").equals(contactId)
                && row.get("sweepstake_id").equals(sweepstake.get("sweepstake_id")));
    }

    /** The contact's card: the sweepstake, its merchants and the check-ins made on it. */
    private static Map<String, Object> card(ApiStandIn api, JsonObject sweepstake, String contactId) {
        List<JsonObject> checkins = checkins(api, sweepstake, contactId);
        List<Map<String, Object>> merchants = new ArrayList<>();
        for (JsonElement id : sweepstake.getAsJsonArray("merchants")) {
            JsonObject business = api.store.byId("businesses", "business_id", id.getAsString());
            boolean checkedIn = false;
            for (JsonObject checkin : checkins) {
                checkedIn |= checkin.get("business_id").equals(id);
            }
            Map<String, Object> merchant = new LinkedHashMap<>();
            merchant.put("business_id", id.getAsInt());
            merchant.put("business_name", Store.text(business, "business_name"));
            merchant.put("business_logo", Store.text(business, "business_logo"));
            merchant.put("has_checkedin", String.valueOf(checkedIn));
            merchants.add(merchant);
        }
        int minCheckin = sweepstake.get("min_checkin").getAsInt();
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("sweepstake_id", sweepstake.get("sweepstake_id").getAsInt());
        card.put("sweepstake_name", Store.text(sweepstake, "sweepstake_name"));
        card.put("min_checkin", String.valueOf(minCheckin));
        card.put("checkedin_count", String.valueOf(checkins.size()));
        card.put("has_pending_card", String.valueOf(checkins.size() >= minCheckin));
        card.put("merchant_list", merchants);
        return card;
    }
}
