/*
 * Holds the register reply that Gson parses from the keys message, status and data, with data
 * becoming the UserInfo. With no constructor or setters, only deserialisation fills these fields.
 */
package com.zaldalor.olm.register.model;

import com.google.gson.annotations.SerializedName;

import com.zaldalor.olm.login.model.UserInfo;

public class RegisterResponse {

    @SerializedName("message")
    private String message;


    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private UserInfo userInfo;
}
