/*
 * Contract for starting registration; onScreenPause is inherited from BasePresenter.
 */
package com.zaldalor.olm.register.service;

import app.base.BasePresenter;

import com.zaldalor.olm.register.model.RegisterRequest;

public interface RegisterPresenter extends BasePresenter {
    void registerContact(RegisterRequest request);

}
