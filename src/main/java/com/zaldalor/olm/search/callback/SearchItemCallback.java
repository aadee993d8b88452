/*
 * A BaseView that also receives one loaded BusinessDetail through onSuccess.
 */
package com.zaldalor.olm.search.callback;

import com.zaldalor.olm.search.model.BusinessDetail;

import app.base.BaseView;

/**
 * A screen that shows one business.
 */
public interface SearchItemCallback extends BaseView {
    void onSuccess(BusinessDetail businessDetail);
}
