/*
 * Gson-mapped entry from the home data's business_event list, with the integer id and image string
 * of one event.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventModel implements Serializable {

    @SerializedName("event_id")
    private int eventId;

    @SerializedName("event_image")
    private String eventImage;

    public int getEventId() {
        return eventId;
    }

    public String getEventImage() {
        return eventImage;
    }
}
