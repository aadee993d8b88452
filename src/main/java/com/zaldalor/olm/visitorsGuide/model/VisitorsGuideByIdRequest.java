package com.zaldalor.olm.visitorsGuide.model;

import java.io.Serializable;

/**
 * Request body that names a single guide by its id.
 */
public class VisitorsGuideByIdRequest implements Serializable
{
    @c.a.b.v.c_2("visitor_guide_id")
    private int visitorGuideId;

    public VisitorsGuideByIdRequest(int visitorGuideId)
    {
        this.visitorGuideId = visitorGuideId;
    }
}
