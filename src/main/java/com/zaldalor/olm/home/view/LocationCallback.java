/*
 * Defines what a screen receives when a location change request ends: success with the response
 * data, or a failure with no details.
 */
package com.zaldalor.olm.home.view;

import app.base.BaseView;
import com.zaldalor.olm.home.model.ChangeLocationResponse;

public interface LocationCallback extends BaseView
{
    void onChangeLocationSuccess(ChangeLocationResponse data);

    void onChangeLocationFailure();
}
