/*
 * Presenter contract for the event list: BasePresenter's methods plus one call that starts the
 * list request.
 */
package com.zaldalor.olm.events.repository;

import app.base.BasePresenter;

import com.zaldalor.olm.events.model.EventListRequest;

public interface AllEventsContract extends BasePresenter {
    void requestAllEvents(EventListRequest eventListRequest);
}
