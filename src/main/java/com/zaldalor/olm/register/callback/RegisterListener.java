/*
 * Registration callback that adds a success hook, carrying the RegisterResponse, to BaseView.
 */
package com.zaldalor.olm.register.callback;

import app.base.BaseView;
import com.zaldalor.olm.register.model.RegisterResponse;

public interface RegisterListener extends BaseView {
    void onSuccess(RegisterResponse response);
}
