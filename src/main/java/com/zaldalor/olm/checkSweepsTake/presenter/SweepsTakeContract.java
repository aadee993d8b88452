/*
 * A presenter contract for fetching a sweepstake and its merchants: one request method, plus
 * whatever BasePresenter adds, including onScreenPause.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import app.base.BasePresenter;
import com.zaldalor.olm.checkSweepsTake.model.SweepsTakeRequest;

public interface SweepsTakeContract extends BasePresenter {
    void request(SweepsTakeRequest sweepsTakeRequest);
}
