package com.zaldalor.olm.visitorsGuide.model;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope for the list call. Callers read data only when status equals "OK", ignoring case.
 */
public class VisitorsGuideListResponse implements Serializable
{

    @c.a.b.v.c_2("status")
    private String status;

    @c.a.b.v.c_2("message")
    private String message;

    @c.a.b.v.c_2("data")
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
