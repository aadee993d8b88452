/*
 * Presenter contract for sending a login request; the onScreenPause method comes from
 * BasePresenter.
 */
package com.zaldalor.olm.login.service;

import app.base.BasePresenter;
import com.zaldalor.olm.login.model.LoginRequest;

public interface LoginRequester extends BasePresenter
{
    void loginRequest(LoginRequest loginRequest);
}
