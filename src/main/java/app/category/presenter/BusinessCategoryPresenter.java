/*
 * Presenter contract for fetching business categories, adding the request method to the pause-time
 * cancelling of BasePresenter.
 */
package app.category.presenter;

import app.base.BasePresenter;
import app.category.model.BusinessCategoryRequest;

public interface BusinessCategoryPresenter extends BasePresenter {

    void requestBusinessCategory(BusinessCategoryRequest request);

}
