package com.zaldalor.olm.home.callback;

/**
 * Click callbacks for a deal item, given by its id, and for the view-more entry.
 */
public interface DealListener {

    void onDealSelected(int dealId);
    void onDealViewMoreSelected();
}
