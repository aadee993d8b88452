/*
 * One row of the visitors-guide list as parsed from JSON, with id, name, image and distance under
 * their snake_case keys; the fragment's adapter shows these rows.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitorsGuideItem implements Serializable
{
    @SerializedName("visitor_guide_id")
    private int visitorGuideId;

    @SerializedName("visitor_guide_name")
    private String visitorGuideName;

    @SerializedName("visitor_guide_image")
    private String visitorGuideImage;

    /**
     * Distance is held as a string.
     */
    @SerializedName("distance_km")
    private String distanceKm;

    public int getVisitorGuideId() {
        return visitorGuideId;
    }

    public String getVisitorGuideImage() {
        return visitorGuideImage;
    }

    public String getVisitorGuideName() {
        return visitorGuideName;
    }
}
