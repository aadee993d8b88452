/*
 * Defines the callback that receives a sweepstake check or get response together with the request
 * type that produced it.
 */
package com.zaldalor.olm.checkSweepsTake.callback;

import app.base.BaseView;
import app.request.RequestType;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;

public interface CheckOrGetCallback extends BaseView
{
    void onCheckOrGetSuccess(CheckSweepsTakeResponse response, RequestType requestType);
}
