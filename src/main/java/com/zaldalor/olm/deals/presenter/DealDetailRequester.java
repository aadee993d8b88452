/*
 * Presenter contract for starting a deal-detail fetch by id.
 */
package com.zaldalor.olm.deals.presenter;

import com.zaldalor.olm.deals.model.DealIdRequest;

import app.base.BasePresenter;

public interface DealDetailRequester extends BasePresenter {
    void request(DealIdRequest dealIdRequest);
}
