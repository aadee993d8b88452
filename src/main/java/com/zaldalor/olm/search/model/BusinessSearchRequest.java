/*
 * Request body for a business search. It carries name and category filters, page number and size,
 * the user's location, and credentials, all as strings under snake_case JSON keys. Only the auth
 * key can be read back.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessSearchRequest implements Serializable {
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_category_id")
    private String businessCategoryId;
    @SerializedName("page_no")
    private String pageNo;
    @SerializedName("page_size")
    private String pageSize;
    @SerializedName("my_longitude")
    private String myLongitude;
    @SerializedName("my_latitude")
    private String myLatitude;
    @SerializedName("auth_key")
    private String authKey;
    @SerializedName("contact_id")
    private String contactId;


    /**
     * Every parameter is a String, so swapping them still compiles; note that longitude comes
     * before latitude and the auth key before the contact id.
     */
    public BusinessSearchRequest(String businessName, String businessCategoryId, String pageNo, String pageSize, String myLongitude, String myLatitude, String authKey, String contactId) {
        this.businessName = businessName;
        this.businessCategoryId = businessCategoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
        this.authKey = authKey;
        this.contactId = contactId;
    }

    /**
     * BusinessListInteractorImpl reads this on AUTH_FAIL, and a null value means no login
     * extension is attempted.
     */
    public String getAuth_key() {
        return authKey;
    }
}
