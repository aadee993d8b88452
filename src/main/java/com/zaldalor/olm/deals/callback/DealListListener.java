/*
 * Callback contract for a deal-list request: a success method receiving List<Deal>, plus
 * BaseView's invalid-response handler redeclared.
 */
package com.zaldalor.olm.deals.callback;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;
import com.zaldalor.olm.deals.model.Deal;
import java.util.List;

public interface DealListListener extends BaseView{
    void onSuccess(List<Deal> deals);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
}
