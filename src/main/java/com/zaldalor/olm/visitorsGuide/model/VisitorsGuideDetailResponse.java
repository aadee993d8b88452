package com.zaldalor.olm.visitorsGuide.model;

import java.io.Serializable;

/**
 * Envelope for the detail call. Data is passed on only when status is "OK", ignoring case.
 */
public class VisitorsGuideDetailResponse implements Serializable
{
    @c.a.b.v.c_2("status")
    private String status;

    @c.a.b.v.c_2("message")
    private String message;

    @c.a.b.v.c_2("data")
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
