/*
 * A presenter contract for the check-in call: one request method, plus whatever BasePresenter
 * adds, including onScreenPause.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import app.base.BasePresenter;
import com.zaldalor.olm.checkSweepsTake.model.CheckInRequest;

public interface CheckInContract extends BasePresenter {
    void request(CheckInRequest checkInRequest);
}
