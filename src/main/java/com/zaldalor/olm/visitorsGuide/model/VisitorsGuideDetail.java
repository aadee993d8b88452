/*
 * Holds the full details of one visitors-guide entry as read from JSON, each field tied to its
 * snake_case key by Gson's SerializedName. It forms the data part of VisitorsGuideDetailResponse,
 * which the by-id interactor hands to the detail view on success.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitorsGuideDetail implements Serializable
{
    @SerializedName("visitor_guide_name")
    private String visitorGuideName;

    @SerializedName("description")
    private String description;

    @SerializedName("address")
    private String address;

    @SerializedName("phone_number")
    private String phoneNumber;

    /**
     * Coordinates are held as strings, not numbers.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("share_message")
    private String shareMessage;

    @SerializedName("visitor_guide_image")
    private String visitorGuideImage;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getVisitorGuideImage() {
        return visitorGuideImage;
    }

    public String getVisitorGuideName() {
        return visitorGuideName;
    }
}
