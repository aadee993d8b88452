/*
 * Contract for requesting one page of visitors-guide entries; onScreenPause comes from
 * BasePresenter.
 */
package com.zaldalor.olm.visitorsGuide.interactor;

import app.base.BasePresenter;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListRequest;

public interface VisitorsGuidePresenter extends BasePresenter
{
    void requestAllVisitorsGuide(VisitorsGuideListRequest visitorsGuideListRequest);
}
