/*
 * Callbacks the by-id interactor drives: BaseView's progress and error methods, with
 * onInvalidResponse restated and onSuccess taking the single detail.
 */
package com.zaldalor.olm.visitorsGuide.view;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideDetail;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

public interface VisitorsGuideDetailView extends BaseView
{
    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);

    void onSuccess(VisitorsGuideDetail visitorsGuideDetail);
}
