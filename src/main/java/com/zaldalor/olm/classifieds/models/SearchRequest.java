/*
 * Request body for the classifieds list call, carrying the search filters, paging and the caller's
 * location, each written by Gson under its snake_case key. Values are fixed at construction,
 * because there are no setters.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchRequest implements Serializable{

    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_category_id")
    private String businessCategoryId;
    /**
     * The page number and page size are sent exactly as given; no range check is applied here.
     */
    @SerializedName("page_no")
    private int pageNo;
    @SerializedName("page_size")
    private int pageSize;
    /**
     * Coordinates are sent as strings. The constructor takes longitude before latitude, so swapped
     * arguments would send each value under the other key without any error.
     */
    @SerializedName("my_longitude")
    private String myLongitude;
    @SerializedName("my_latitude")
    private String myLatitude;

    public SearchRequest(String jobTitle, String businessName, String businessCategoryId, int pageNo,
                         int pageSize, String myLongitude, String myLatitude) {
        this.jobTitle = jobTitle;
        this.businessName = businessName;
        this.businessCategoryId = businessCategoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
    }
}
