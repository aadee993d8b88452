/*
 * Screen contract for the category request: a success brings the category list, and errors arrive
 * through the BaseView callbacks.
 */
package app.category.view;

import app.base.BaseView;
import app.category.model.BusinessCategory;
import app.error.ErrorResponse;
import app.request.RequestType;

import java.util.List;

public interface BusinessCategoryView extends BaseView {

    void onBusinessCategorySuccess(List<BusinessCategory> list);

    @Override
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);

}
