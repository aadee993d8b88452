/*
 * Login request body that Gson serializes under the JSON keys phone_no and password. Both values
 * are set only through the constructor.
 */
package com.zaldalor.olm.login.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest
{
    @SerializedName("phone_no")
    private String phoneNo;

    @SerializedName("password")
    private String password;

    public LoginRequest(String phoneNo, String password) {
        this.phoneNo = phoneNo;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
