/*
 * Contract for starting a location-change request; implementations also take BasePresenter's
 * callbacks.
 */
package com.zaldalor.olm.home.interactor;

import app.base.BasePresenter;
import com.zaldalor.olm.home.model.ChangeLocationRequest;

public interface ChangeLocationInteractor extends BasePresenter {

    void request(ChangeLocationRequest request);
}
