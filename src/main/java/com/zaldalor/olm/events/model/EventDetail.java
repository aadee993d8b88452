/*
 * Gson-mapped details of one event, read from the data field of EventDetailResponse and passed to
 * EventByIdView.onSuccess. Every value, dates and hours included, stays as the server's string,
 * and nothing here parses or checks it.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventDetail implements Serializable {
    /**
     * businessAddress, businessName, eventDisplayDate and eventStartHour are filled from JSON but
     * have no getter in this class.
     */
    @SerializedName("business_address")
    private String businessAddress;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("description")
    private String description;
    @SerializedName("event_display_date")
    private String eventDisplayDate;
    @SerializedName("event_end_date")
    private String eventEndDate;
    @SerializedName("event_image")
    private String eventImage;
    @SerializedName("event_name")
    private String eventName;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_start_hour")
    private String eventStartHour;
    @SerializedName("share_message")
    private String shareMessage;

    public String getDescription() {
        return description;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventImage() {
        return eventImage;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
