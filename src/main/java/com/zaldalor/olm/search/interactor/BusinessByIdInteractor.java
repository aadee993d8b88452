/*
 * Contract for fetching one business's details from a BusinessByIdRequest.
 */
package com.zaldalor.olm.search.interactor;

import app.base.BasePresenter;
import com.zaldalor.olm.search.model.BusinessByIdRequest;

public interface BusinessByIdInteractor extends BasePresenter {
    void request(BusinessByIdRequest request);
}
