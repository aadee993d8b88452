/*
 * Carries the entry id for the by-id request; Gson names the field visitor_guide_id.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitorsGuideByIdRequest implements Serializable
{
    @SerializedName("visitor_guide_id")
    private int visitorGuideId;

    public VisitorsGuideByIdRequest(int visitorGuideId)
    {
        this.visitorGuideId = visitorGuideId;
    }
}
