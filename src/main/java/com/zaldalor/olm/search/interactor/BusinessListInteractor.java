/*
 * Contract for running a business search from a BusinessSearchRequest.
 */
package com.zaldalor.olm.search.interactor;

import app.base.BasePresenter;
import com.zaldalor.olm.search.model.BusinessSearchRequest;

public interface BusinessListInteractor extends BasePresenter {
    void request(BusinessSearchRequest searchRequest);
}
