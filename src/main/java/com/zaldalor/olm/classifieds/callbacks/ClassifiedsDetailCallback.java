/*
 * Callback contract for a single classified's detail: onSuccess gets the ClassifiedDetail, and
 * onInvalidResponse, inherited from BaseView, gets the request type and error.
 */
package com.zaldalor.olm.classifieds.callbacks;

import com.zaldalor.olm.classifieds.models.ClassifiedDetail;
import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

public interface ClassifiedsDetailCallback extends BaseView {
    void onSuccess(ClassifiedDetail classifiedDetail);
    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);

}
