/*
 * Search and paging criteria for the deal list, which Gson serializes under the snake_case keys
 * below and DealsListRequesterImpl sends through getAllDeals. All fields are set once in the
 * constructor, and none has a getter.
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealsRequest implements Serializable {

    @SerializedName("deal_name")
    private String dealName;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("business_category_id")
    private String categoryId;

    /**
     * Coordinates are sent as strings, in whatever format the caller builds them.
     */
    @SerializedName("my_longitude")
    private String longitude;

    @SerializedName("my_latitude")
    private String latitude;

    @SerializedName("page_no")
    private int pageNo;

    @SerializedName("page_size")
    private int pageSize;

    /**
     * The parameter order differs from the field order: page number and size come before category,
     * longitude and latitude. Swapping two String arguments still compiles, so check call sites.
     */
    public DealsRequest(String dealName, String businessName, int pageNo, int pageSize, String categoryId, String longitude, String latitude) {
        this.dealName = dealName;
        this.businessName = businessName;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
