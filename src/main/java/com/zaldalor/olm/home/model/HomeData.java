/*
 * Gson-mapped data section of the home response: lists of banners, events, businesses, classifieds
 * and deals, plus the user's city name.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable{

    /**
     * No field is initialized, so a list stays null when its key is missing from the reply.
     */
    @SerializedName("banner")
    List<BannerModel> banners;

    @SerializedName("user_city")
    String userCity;

    @SerializedName("business_event")
    List<EventModel> businessEvents;

    @SerializedName("business")
    List<BusinessModel> businesses;

    @SerializedName("classified")
    List<ClassifiedModel> classifieds;

    @SerializedName("deal")
    List<DealModel> deals;

    /**
     * Getter names differ from field and key names; for example, this returns the list under the
     * banner key.
     */
    public List<BannerModel> getBannerResponseModels() {
        return banners;
    }

    public List<EventModel> getBusinessEventResponseModels() {
        return businessEvents;
    }

    public List<BusinessModel> getBusinessResponseModels() {
        return businesses;
    }

    public List<ClassifiedModel> getClassifiedResponseModels() {
        return classifieds;
    }

    public List<DealModel> getDealResponseModels() {
        return deals;
    }

    public String getUser_city() {
        return userCity;
    }
}
