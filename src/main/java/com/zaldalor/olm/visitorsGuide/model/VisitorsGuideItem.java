package com.zaldalor.olm.visitorsGuide.model;

import java.io.Serializable;

/**
 * One row of the list. distanceKm is mapped from the response but has no getter in this class.
 */
public class VisitorsGuideItem implements Serializable
{
    @c.a.b.v.c_2("visitor_guide_id")
    private int visitorGuideId;

    @c.a.b.v.c_2("visitor_guide_name")
    private String visitorGuideName;

    @c.a.b.v.c_2("visitor_guide_image")
    private String visitorGuideImage;

    @c.a.b.v.c_2("distance_km")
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
