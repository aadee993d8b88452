package com.zaldalor.olm.home.interactor;

import app.base.BasePresenter;
import com.zaldalor.olm.home.model.ChangeLocationRequest;

public interface HomeDataInteractor extends BasePresenter {

    void request(ChangeLocationRequest request);
}
