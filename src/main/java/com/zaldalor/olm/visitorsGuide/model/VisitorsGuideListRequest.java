/*
 * Query for one page of visitors-guide entries, its fields given JSON names through Gson.
 * AttractionFragment fills it with a null name, a fixed category, a page number counting from 1, a
 * page size of 10 and the default location or nulls.
 */
package com.zaldalor.olm.visitorsGuide.model;

import com.google.gson.annotations.SerializedName;

public class VisitorsGuideListRequest {

    @SerializedName("visitor_guide_name")
    private  String visitorGuideName;

    @SerializedName("category_id")
    private  String categoryId;

    @SerializedName("page_no")
    private  int pageNo;

    @SerializedName("page_size")
    private  int pageSize;

    @SerializedName("my_longitude")
    private  String myLongitude;

    @SerializedName("my_latitude")
    private  String myLatitude;

    /**
     * Arguments take longitude before latitude.
     */
    public VisitorsGuideListRequest(String visitorGuideName, String categoryId, int pageNo, int pageSize, String myLongitude, String myLatitude) {
        this.visitorGuideName = visitorGuideName;
        this.categoryId = categoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
    }
}
