/*
 * A BaseView that also receives a loaded list of BusinessSummary items through onSuccess.
 */
package com.zaldalor.olm.search.callback;

import com.zaldalor.olm.search.model.BusinessSummary;

import java.util.List;

import app.base.BaseView;

/**
 * A screen that shows a page of businesses.
 */
public interface SearchListCallback extends BaseView {
    void onSuccess(List<BusinessSummary> businesses);
}
