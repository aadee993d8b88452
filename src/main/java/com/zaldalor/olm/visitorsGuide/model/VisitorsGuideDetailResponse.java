/*
 * Envelope for the by-id response: a status the interactor compares with OK, a message passed on
 * when it isn't OK, and the detail data.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitorsGuideDetailResponse implements Serializable
{
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private VisitorsGuideDetail data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public VisitorsGuideDetail getData() {
        return data;
    }
}
