package com.zaldalor.olm.home.callback;

/**
 * Click callbacks for a classified item, given by position, and for the view-more entry.
 */
public interface ClassifiedListener {

    void onClassifiedSelected(int position);
    void onClassifiedViewMoreSelected();
}
