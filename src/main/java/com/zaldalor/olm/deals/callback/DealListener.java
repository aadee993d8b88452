/*
 * Callback contract for a single-deal request: success delivers one DealDetail, alongside
 * BaseView's redeclared invalid-response handler.
 */
package com.zaldalor.olm.deals.callback;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;
import com.zaldalor.olm.deals.model.DealDetail;

public interface DealListener extends BaseView{
    void onSuccess(DealDetail deal);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
}
