package olm.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API stand-in's login sessions: a key opened for a contact is good for a lifetime of
 * olm.standin.session.seconds (default 3600); extending with the matching contact renews it.
 */
public class Sessions {

    private final Map<String, String> contactByKey = new ConcurrentHashMap<>();
    private final Map<String, Long> expiryByKey = new ConcurrentHashMap<>();

    private long lifetimeMillis() {
        return Long.getLong("olm.standin.session.seconds", 3600L) * 1000L;
    }

    public String open(String contactId) {
        String key = UUID.randomUUID().toString();
        contactByKey.put(key, contactId);
        expiryByKey.put(key, System.currentTimeMillis() + lifetimeMillis());
        return key;
    }

    private boolean belongs(String authKey, String contactId) {
        return authKey != null && contactId != null && contactId.equals(contactByKey.get(authKey));
    }

    /** True when the key is the contact's and has not expired. */
    public boolean valid(String authKey, String contactId) {
        return belongs(authKey, contactId) && System.currentTimeMillis() < expiryByKey.get(authKey);
    }

    /** Renews an expired or live key of this contact; false when the key isn't the contact's. */
    public boolean extend(String authKey, String contactId) {
        if (!belongs(authKey, contactId)) {
            return false;
        }
        expiryByKey.put(authKey, System.currentTimeMillis() + lifetimeMillis());
        return true;
    }

    /** Ends the key's lifetime now, as time would. */
    public void expire(String authKey) {
        expiryByKey.computeIfPresent(authKey, (k, v) -> 0L);
    }
}
