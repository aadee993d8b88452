package com.zaldalor.olm.home.callback;

/**
 * Click callbacks for a deal item, given by position, and for the view-more entry.
 */
public interface DealListener {

    void onDealSelected(int position);
    void onDealViewMoreSelected();
}
