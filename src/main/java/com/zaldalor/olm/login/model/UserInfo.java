/*
 * User record that Gson fills from the auth_key, contact_id, email and phone keys of the login
 * reply. Only the auth key and contact id have getters.
 */
package com.zaldalor.olm.login.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo
{
    @SerializedName("auth_key")
    private  String authKey;

    public String getAuthKey() {
        return authKey;
    }

    public String getContactId() {
        return contactId;
    }

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

}
