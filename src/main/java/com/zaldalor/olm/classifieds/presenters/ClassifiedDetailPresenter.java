/*
 * Contract for loading one classified's detail by id, adding a request method to the BasePresenter
 * lifecycle hooks.
 */
package com.zaldalor.olm.classifieds.presenters;

import app.base.BasePresenter;

import com.zaldalor.olm.classifieds.models.ClassifiedIdRequest;

public interface ClassifiedDetailPresenter extends BasePresenter {

    void request(ClassifiedIdRequest classifiedIdRequest);
}
