/*
 * Paging body sent with the popular-city request, serialized as page_no and page_size; both values
 * are set once in the constructor without range checks.
 */
package com.zaldalor.olm.city.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageRequest implements Serializable {
    @SerializedName("page_no")
    private int pageNo;

    @SerializedName("page_size")
    private int pageSize;

    public PageRequest(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
