/*
 * Presenter contract for starting a popular-city fetch; the shown implementation also accepts a
 * null page request.
 */
package com.zaldalor.olm.city.presenter;

import app.base.BasePresenter;

import com.zaldalor.olm.city.model.PageRequest;

public interface PopularCityRequester extends BasePresenter {
    void request(PageRequest pageRequest);
}
