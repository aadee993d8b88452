/*
 * Search and paging body for the event list, sent by AllEventsPresenter.requestAllEvents and
 * written by Gson under the snake_case keys below.
 */
package com.zaldalor.olm.events.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventListRequest implements Serializable {

    @SerializedName("business_category_id")
    private String businessCategoryId;
    /**
     * Coordinates are sent as text, so the server receives whatever string format the caller
     * builds.
     */
    @SerializedName("my_longitude")
    private String myLongitude;
    @SerializedName("my_latitude")
    private String myLatitude;
    @SerializedName("event_date")
    private String eventDate;
    @SerializedName("event_title")
    private String eventTitle;
    @SerializedName("month")
    private String month;
    /**
     * pageNo and pageSize are ints, so they are always written, as 0 when the caller passes 0.
     */
    @SerializedName("page_no")
    private int pageNo;
    @SerializedName("page_size")
    private int pageSize;
    @SerializedName("year")
    private String year;

    /**
     * The argument order differs from the field order, and longitude comes before latitude; since
     * both are strings, swapping them still compiles.
     */
    public EventListRequest(String eventTitle, int pageNo, int pageSize, String businessCategoryId, String myLongitude, String myLatitude, String month, String year, String eventDate) {
        this.eventTitle = eventTitle;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.businessCategoryId = businessCategoryId;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
        this.month = month;
        this.year = year;
        this.eventDate = eventDate;
    }
}
