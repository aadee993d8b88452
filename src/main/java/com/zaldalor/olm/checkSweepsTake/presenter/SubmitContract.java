/*
 * A presenter contract for submitting a sweepstake card: one request method, plus whatever
 * BasePresenter adds, including onScreenPause.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import app.base.BasePresenter;
import com.zaldalor.olm.checkSweepsTake.model.SweepsTakeRequest;

public interface SubmitContract extends BasePresenter {
    void request(SweepsTakeRequest sweepsTakeRequest);
}
