/*
 * Gson-mapped category entry from the server with its id, name, an integer image value and a flag
 * for whether it has subcategories; being Serializable, it can be passed around as a whole object.
 */
package app.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessCategory implements Serializable {

    @SerializedName(value = "business_category_id")
    private int id;
    @SerializedName(value = "business_category_name")
    private String name;
    @SerializedName(value = "business_image")
    private int businessImage;
    @SerializedName(value = "has_sub_category")
    private boolean hasSubCategory;

    public int getBusinessCategoryId() {
        return id;
    }

    public String getBusinessCategoryName() {
        return name;
    }

    public boolean isHasSubCategory() {
        return hasSubCategory;
    }
}
