/*
 * Gson-mapped reply to a location change; only status and message have getters, while the city
 * info under data is parsed but not exposed.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

public class ChangeLocationResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private CityInfo cityInfo;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
