/*
 * Callback for the login flow: adds a success method carrying the parsed RegisterResponse to
 * BaseView's progress and error methods.
 */
package com.zaldalor.olm.login.callback;

import app.base.BaseView;
import com.zaldalor.olm.register.model.RegisterResponse;

public interface LoginResultCallback extends BaseView
{
    void onSuccess(RegisterResponse data);
}
