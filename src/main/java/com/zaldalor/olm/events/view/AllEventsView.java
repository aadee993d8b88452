/*
 * Screen callbacks for the event list: onSuccess receives the list from the reply's data field,
 * while progress and error reporting come from BaseView.
 */
package com.zaldalor.olm.events.view;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

import com.zaldalor.olm.events.model.EventSummary;

import java.util.List;

public interface AllEventsView extends BaseView{

    void onSuccess(List<EventSummary> data);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
}
