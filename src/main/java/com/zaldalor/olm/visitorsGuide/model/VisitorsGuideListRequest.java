package com.zaldalor.olm.visitorsGuide.model;

/**
 * Request body for the paged list call. The fragment passes null for the name, and null
 * coordinates when no default location is set.
 */
public class VisitorsGuideListRequest {

    @c.a.b.v.c_2("visitor_guide_name")
    private  String visitorGuideName;

    @c.a.b.v.c_2("category_id")
    private  String categoryId;

    @c.a.b.v.c_2("page_no")
    private  int pageNo;

    @c.a.b.v.c_2("page_size")
    private  int pageSize;

    @c.a.b.v.c_2("my_longitude")
    private  String myLongitude;

    @c.a.b.v.c_2("my_latitude")
    private  String myLatitude;

    public VisitorsGuideListRequest(String visitorGuideName, String categoryId, int pageNo, int pageSize, String myLongitude, String myLatitude) {
        this.visitorGuideName = visitorGuideName;
        this.categoryId = categoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
    }
}
