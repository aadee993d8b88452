/*
 * Gson model of one business's details, carried in the data field of BusinessDetailResponse. Flags
 * such as allow_checkin, is_sweepstake_merchant and has_pending_card arrive as strings, and so do
 * the coordinates, not as booleans or numbers. Only deserialization fills the fields, because the
 * class has no constructor or setters. When a key is missing from the JSON, its field stays null.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessDetail implements Serializable {
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_address")
    private String businessAddress;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("share_message")
    private String shareMessage;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("allow_checkin")
    private String allowCheckin;
    @SerializedName("is_sweepstake_merchant")
    private String isSweepstakeMerchant;
    @SerializedName("has_pending_card")
    private String hasPendingCard;
    @SerializedName("website_url")
    private String websiteUrl;


    /**
     * Getter names with underscores follow the JSON keys; the fields themselves are camelCase.
     */
    public String getAllow_checkin() {
        return allowCheckin;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDescription() {
        return description;
    }

    public String getHasPendingCard() {
        return hasPendingCard;
    }

    public String getImage() {
        return image;
    }

    public String getIs_sweepstake_merchant() {
        return isSweepstakeMerchant;
    }

    /**
     * Coordinates are stored as text with no numeric check, so callers must convert them
     * themselves.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
