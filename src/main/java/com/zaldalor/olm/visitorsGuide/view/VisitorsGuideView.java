/*
 * Callbacks the list presenter drives: BaseView's progress and error methods, with
 * onInvalidResponse restated and onSuccess taking one page of items.
 */
package com.zaldalor.olm.visitorsGuide.view;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;

import app.base.BaseView;
import app.error.ErrorResponse;
import app.request.RequestType;

import java.util.List;

public interface VisitorsGuideView extends BaseView
{
    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);

    void onSuccess(List<VisitorsGuideItem> visitorsGuideItems);
}
