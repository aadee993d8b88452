/*
 * Callback that receives the item a user taps in the category list.
 */
package app.category.listener;

import com.zaldalor.olm.home.model.ItemModel;

public interface BusinessCategoryListener {

    void onSelectBusinessCategory(ItemModel item);

}
