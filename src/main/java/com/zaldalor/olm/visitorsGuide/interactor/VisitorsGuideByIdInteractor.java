/*
 * Contract for fetching one visitors-guide entry by id; onScreenPause comes from BasePresenter.
 */
package com.zaldalor.olm.visitorsGuide.interactor;

import app.base.BasePresenter;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideByIdRequest;

public interface VisitorsGuideByIdInteractor extends BasePresenter
{
    void request(VisitorsGuideByIdRequest visitorsGuideByIdRequest);
}
