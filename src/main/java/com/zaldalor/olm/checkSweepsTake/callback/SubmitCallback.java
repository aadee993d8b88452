/*
 * Defines the callback that receives the response of a card submission.
 */
package com.zaldalor.olm.checkSweepsTake.callback;

import app.base.BaseView;
import com.zaldalor.olm.checkSweepsTake.model.SubmitCardResponse;

public interface SubmitCallback extends BaseView
{
    void onSubmitSuccess(SubmitCardResponse response);
}
