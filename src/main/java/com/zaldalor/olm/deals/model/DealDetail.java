/*
 * Deal detail fields that Gson fills from the "data" object of the detail reply by their
 * @SerializedName keys. It is Serializable, so an instance can be placed in an Intent or Bundle.
 * Its getters expose the name, image, business, contact, description, share text and redeem flag.
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealDetail implements Serializable {

    @SerializedName("deal_name")
    private String dealName;

    @SerializedName("deal_image")
    private String dealImage;

    @SerializedName("business_address")
    private String businessAddress;

    @SerializedName("phone_number")
    private String phoneNumber;

    /**
     * Declared as an int, so Gson maps distance_km onto a whole number.
     */
    @SerializedName("distance_km")
    private int distanceKm;

    /**
     * Start and end dates stay as raw strings; nothing here parses them.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;

    @SerializedName("business_name")
    private String businessName;

    /**
     * If the key is absent from the JSON, this keeps the Java default of false.
     */
    @SerializedName("allow_redeem")
    private boolean allowRedeem;

    @SerializedName("share_message")
    private String shareMessage;


    @SerializedName("description")
    private String description;

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDealImage() {
        return dealImage;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public boolean isAllowRedeem() {
        return allowRedeem;
    }
}
