/*
 * Request body naming a business category; Gson writes the name and the id, both as strings, under
 * the keys shown on the fields.
 */
package app.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessCategoryRequest implements Serializable {

    @SerializedName(value = "business_category_name")
    private String name;
    @SerializedName(value = "business_category_id")
    private String id;

    public BusinessCategoryRequest(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
