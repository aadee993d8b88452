/*
 * Screen callbacks for event details: onSuccess receives one EventDetail, while progress and error
 * reporting come from BaseView.
 */
package com.zaldalor.olm.events.view;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

import com.zaldalor.olm.events.model.EventDetail;

public interface EventByIdView extends BaseView {
    void onSuccess(EventDetail data);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
}
