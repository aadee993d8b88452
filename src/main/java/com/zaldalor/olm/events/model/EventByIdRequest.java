/*
 * Request body carrying a single event id, which Gson writes under the JSON key business_event_id.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventByIdRequest implements Serializable {
    @SerializedName("business_event_id")
    private int businessEventId;

    public EventByIdRequest(int businessEventId) {
        this.businessEventId = businessEventId;
    }
}
