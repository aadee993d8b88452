/*
 * Presenter contract for starting a deal list fetch with search and paging criteria.
 */
package com.zaldalor.olm.deals.presenter;

import com.zaldalor.olm.deals.model.DealsRequest;

import app.base.BasePresenter;

public interface DealsListRequester extends BasePresenter {
    void requestAllDeals(DealsRequest dealsRequest);
}
