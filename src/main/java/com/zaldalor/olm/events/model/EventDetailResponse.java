/*
 * Reply envelope for event details: EventByIdPresenter passes data on only when status equals OK
 * ignoring case, and otherwise uses message as the error text.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventDetailResponse implements Serializable {
    @SerializedName("data")
    private EventDetail data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public EventDetail getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
