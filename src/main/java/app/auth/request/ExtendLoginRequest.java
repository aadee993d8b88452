/*
 * Request body for extend_login. Gson writes the fields under the names auth_key and contact_id,
 * not under their Java names.
 */
package app.auth.request;

import com.google.gson.annotations.SerializedName;

/**
 * The stored user's key and contact, sent to extend the login.
 */
public class ExtendLoginRequest {
    @SerializedName("auth_key")
    private String authKey;
    @SerializedName("contact_id")
    private String contactId;

    public ExtendLoginRequest(String authKey, String contactId) {
        this.authKey = authKey;
        this.contactId = contactId;
    }
}
