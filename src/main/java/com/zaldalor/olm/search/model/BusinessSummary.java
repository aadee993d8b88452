/*
 * Gson model for one search result row, read by both list adapters. The name fills the row or the
 * initials, the id is sent to the detail screen, and the logo file name is appended to the upload
 * URL.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessSummary implements Serializable {
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_id")
    private int businessId;
    @SerializedName("business_logo")
    private String businessLogo;
    @SerializedName("distance_km")
    private String distanceKm;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;


    /**
     * The field is a primitive int, so it is 0 when the JSON has no business_id.
     */
    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * May be null or empty; BusinessListAdapter then shows initials instead of a logo.
     */
    public String getBusiness_logo() {
        return businessLogo;
    }

    public String getDistance_km() {
        return distanceKm;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
