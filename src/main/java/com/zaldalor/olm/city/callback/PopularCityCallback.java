/*
 * View side of the popular-city request: receives the parsed city list on success, and
 * invalid-response errors through the method redeclared from BaseView.
 */
package com.zaldalor.olm.city.callback;

import app.base.BaseView;

import app.error.ErrorResponse;
import app.request.RequestType;

import com.zaldalor.olm.city.model.City;

import java.util.List;

public interface PopularCityCallback extends BaseView{
    void onSuccess(List<City> cities);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse error);
}
