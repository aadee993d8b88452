/*
 * Envelope for the list response: a status the presenter checks against OK, a message used when it
 * isn't OK, and data holding the page's items, which the fragment treats as the end when empty.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VisitorsGuideListResponse implements Serializable
{

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<VisitorsGuideItem> data;

    public List<VisitorsGuideItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
