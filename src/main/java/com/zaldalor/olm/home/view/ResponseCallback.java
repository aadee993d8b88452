/*
 * Defines what a screen receives for home data: the parsed data on success, plus the
 * invalid-response method it inherits from BaseView.
 */
package com.zaldalor.olm.home.view;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;
import com.zaldalor.olm.home.model.HomeData;

public interface ResponseCallback extends BaseView
{
    void onSuccess(HomeData data);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
}
