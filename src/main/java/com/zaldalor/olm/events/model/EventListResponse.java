/*
 * Reply envelope for the event list; on status OK, AllEventsPresenter hands data to
 * AllEventsView.onSuccess, and data stays null if the JSON has no data key.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventListResponse implements Serializable {

    @SerializedName("data")
    private List<EventSummary> data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public List<EventSummary> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
