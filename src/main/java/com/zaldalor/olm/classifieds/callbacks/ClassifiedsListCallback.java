/*
 * Callback contract for a classifieds listing: onSuccess gets the list of ClassifiedItem, and
 * onInvalidResponse, inherited from BaseView, gets the request type and error.
 */
package com.zaldalor.olm.classifieds.callbacks;

import com.zaldalor.olm.classifieds.models.ClassifiedItem;
import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

import java.util.List;

public interface ClassifiedsListCallback extends BaseView {
    void onSuccess(List<ClassifiedItem> classifiedItems);
    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);

}
