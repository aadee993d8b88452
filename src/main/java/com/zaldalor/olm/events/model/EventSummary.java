/*
 * One row of the event list as Gson reads it from the list reply.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventSummary implements Serializable {
    @SerializedName("event_display_date")
    private String eventDisplayDate;
    @SerializedName("event_id")
    private int eventId;
    @SerializedName("event_image")
    private String eventImage;
    @SerializedName("event_name")
    private String eventName;
    /**
     * title and type are filled from JSON but have no getter in this class.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;

    public String getEventDisplayDate() {
        return eventDisplayDate;
    }

    /**
     * If event_id is absent from the JSON, this stays at 0.
     */
    public int getEventId() {
        return eventId;
    }

    public String getEventImage() {
        return eventImage;
    }

    public String getEventName() {
        return eventName;
    }
}
