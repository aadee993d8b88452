/*
 * A Gson request body for checking in at a merchant: business id, the user's latitude and
 * longitude, contact id and auth key, all sent as strings under snake_case keys.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

public class CheckInRequest {
    @SerializedName("business_id")
    private String businessId;
    @SerializedName("my_latitude")
    private String latitude;
    @SerializedName("my_longitude")
    private String longitude;
    @SerializedName("contact_id")
    private String contactId;
    @SerializedName("auth_key")
    private String authKey;

    /**
     * Longitude comes before latitude in the parameters, so swapped arguments would silently send
     * swapped coordinates.
     */
    public CheckInRequest(String businessId, String longitude, String latitude, String contactId, String authKey) {
        this.businessId = businessId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.contactId = contactId;
        this.authKey = authKey;
    }
}
