package com.zaldalor.olm.home.callback;

/**
 * Callbacks asking the host to load newer or older pages of data.
 */
public interface PagingListener {

    void onFetchNewData();
    void onFetchOldData();
}
