package olm.standin;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * API stand-in: the calls of this area (see ApiStandIn): register, login and extend_login.
 * Accounts are the rows of "contacts" (seeded from contacts.json, registrations added in memory);
 * each register or login opens a new session, whose key the protected calls check.
 */
class AccountEndpoints {

    static void register(ApiStandIn api) {
        // Rule: name, phone, email and password are required; a phone or email already on an
        // account is refused.
        api.route("register", request -> {
            String phone = Store.text(request, "phone_no");
            String email = Store.text(request, "email");
            if (empty(Store.text(request, "full_name")) || empty(phone) || empty(email) || empty(Store.text(request, "password"))) {
                return ApiStandIn.fail("NOK", "Please fill in your name, phone, email and password");
            }
            List<JsonObject> contacts = api.store.table("contacts");
            for (JsonObject contact : contacts) {
                if (phone.equals(Store.text(contact, "phone"))) {
                    return ApiStandIn.fail("NOK", "An account with this phone number already exists");
                }
                if (email.equalsIgnoreCase(Store.text(contact, "email"))) {
                    return ApiStandIn.fail("NOK", "An account with this email already exists");
                }
            }
            int lastId = 1000;
            for (JsonObject contact : contacts) {
                lastId = Math.max(lastId, contact.get("contact_id").getAsInt());
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("contact_id", String.valueOf(lastId + 1));
            contact.addProperty("full_name", Store.text(request, "full_name"));
            contact.addProperty("email", email);
            contact.addProperty("phone", phone);
            contact.addProperty("postal_code", Store.text(request, "postal_code"));
            contact.addProperty("password", Store.text(request, "password"));
            contacts.add(contact);
            return ApiStandIn.ok("Welcome! Your account has been created", user(contact, api.sessions.open(Store.text(contact, "contact_id"))));
        });

        api.route("login", request -> {
            JsonObject contact = api.store.byId("contacts", "phone", String.valueOf(Store.text(request, "phone_no")));
            if (contact == null || !Store.text(contact, "password").equals(Store.text(request, "password"))) {
                return ApiStandIn.fail("NOK", "The phone number or password is incorrect");
            }
            return ApiStandIn.ok("Welcome back", user(contact, api.sessions.open(Store.text(contact, "contact_id"))));
        });

        // The same key is renewed, so a request the app resends with it passes.
        api.route("extend_login", request -> {
            String authKey = Store.text(request, "auth_key");
            String contactId = Store.text(request, "contact_id");
            JsonObject contact = api.store.byId("contacts", "contact_id", String.valueOf(contactId));
            if (!api.sessions.extend(authKey, contactId)) {
                return ApiStandIn.fail("NOK", "Please login again");
            }
            return ApiStandIn.ok("Your login has been extended", contact != null ? user(contact, authKey) : null);
        });
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The user as the app stores it: auth_key, contact_id, email, phone. */
    private static JsonObject user(JsonObject contact, String authKey) {
        JsonObject user = new JsonObject();
        user.addProperty("auth_key", authKey);
        user.addProperty("contact_id", Store.text(contact, "contact_id"));
        user.addProperty("email", Store.text(contact, "email"));
        user.addProperty("phone", Store.text(contact, "phone"));
        return user;
    }
}
