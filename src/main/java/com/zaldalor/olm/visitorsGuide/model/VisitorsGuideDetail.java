package com.zaldalor.olm.visitorsGuide.model;

import java.io.Serializable;

/**
 * Full record for one guide. Phone number, latitude and longitude are mapped as strings but have
 * no getter here. Only name, description, address, share message and image are exposed.
 */
public class VisitorsGuideDetail implements Serializable
{
    @c.a.b.v.c_2("visitor_guide_name")
    private String visitorGuideName;

    @c.a.b.v.c_2("description")
    private String description;

    @c.a.b.v.c_2("address")
    private String address;

    @c.a.b.v.c_2("phone_number")
    private String phoneNumber;

    @c.a.b.v.c_2("latitude")
    private String latitude;

    @c.a.b.v.c_2("longitude")
    private String longitude;

    @c.a.b.v.c_2("share_message")
    private String shareMessage;

    @c.a.b.v.c_2("visitor_guide_image")
    private String visitorGuideImage;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getVisitorGuideImage() {
        return visitorGuideImage;
    }

    public String getVisitorGuideName() {
        return visitorGuideName;
    }
}
