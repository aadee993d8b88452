package com.zaldalor.olm.deals.e;

import com.zaldalor.olm.deals.d.DealIdRequest;

import app.base.BasePresenter;

/**
 * Fetches one deal by id. onScreenPause comes from BasePresenter.
 */
public interface DealDetailRequester extends BasePresenter {
    void request(DealIdRequest dealIdRequest);
}
