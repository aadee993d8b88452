/*
 * Contract for loading the classifieds list from a search request, adding a request method to the
 * BasePresenter lifecycle hooks.
 */
package com.zaldalor.olm.classifieds.presenters;

import app.base.BasePresenter;

import com.zaldalor.olm.classifieds.models.SearchRequest;

public interface ClassifiedsListPresenter extends BasePresenter {

    void request(SearchRequest searchRequest);
}
