package com.zaldalor.olm.deals.e;

import com.zaldalor.olm.deals.d.DealsRequest;

import app.base.BasePresenter;

/**
 * Fetches one page of deals. onScreenPause comes from BasePresenter.
 */
public interface DealsListRequester extends BasePresenter {
    void requestAllDeals(DealsRequest dealsRequest);
}
