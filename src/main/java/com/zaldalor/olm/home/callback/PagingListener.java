package com.zaldalor.olm.home.callback;

/**
 * Answers of the change-location dialog: load data for the newly found location, or for the
 * saved one.
 */
public interface PagingListener {

    void onFetchNewData();
    void onFetchOldData();
}
