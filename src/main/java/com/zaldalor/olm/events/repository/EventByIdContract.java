/*
 * Presenter contract for one event's details: BasePresenter's methods plus the detail request.
 */
package com.zaldalor.olm.events.repository;

import app.base.BasePresenter;

import com.zaldalor.olm.events.model.EventByIdRequest;

public interface EventByIdContract extends BasePresenter {
    void request(EventByIdRequest eventByIdRequest);
}
