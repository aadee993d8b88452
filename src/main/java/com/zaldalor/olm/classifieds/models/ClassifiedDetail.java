/*
 * Gson model for the full detail of one classified, filled from the JSON keys named in each
 * @SerializedName. It has no constructor or setters, so its values come only from deserialization.
 * Being Serializable lets it be put into an Intent or a Bundle.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifiedDetail implements Serializable {

    @SerializedName("business_address")
    private String businessAddress;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("classified_image")
    private String classifiedImage;
    @SerializedName("description")
    private String description;
    /**
     * Parsed as an int, so Gson rejects a fractional JSON value such as 2.5 instead of rounding
     * it.
     */
    @SerializedName("distance_km")
    private int distanceKm;
    /**
     * The start and end dates are kept as the raw strings the server sends, and no parsing happens
     * here.
     */
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("share_message")
    private String shareMessage;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("url_to_apply")
    private String urlToApply;

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getClassifiedImage() {
        return classifiedImage;
    }

    public String getDescription() {
        return description;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getUrlToApply() {
        return urlToApply;
    }
}
