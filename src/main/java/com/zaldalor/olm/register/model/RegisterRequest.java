/*
 * Holds the five registration values that Gson serialises as the request body, under the JSON keys
 * email, password, postal_code, full_name and phone_no. Values are set only through the
 * constructor and read back through getters. The constructor order (email, password, postal code,
 * name, phone) must be matched by callers.
 */
package com.zaldalor.olm.register.model;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("phone_no")
    private String phoneNo;


    public RegisterRequest(String email, String password, String postalCode, String fullName, String phoneNo) {
        this.email = email;
        this.password = password;
        this.postalCode = postalCode;
        this.fullName = fullName;
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
