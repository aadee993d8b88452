/*
 * Callback that receives the BusinessCategory a user taps in the detail list.
 */
package app.category.listener;

import app.category.model.BusinessCategory;

public interface CategoryDetailListener {

    void onCategorySelected(BusinessCategory item);

}
