/*
 * Gson-mapped reply to the category request holding a status, a message and the category list; the
 * presenter accepts the list only when status equals OK, ignoring case.
 */
package app.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusinessCategoryResponse implements Serializable {

    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "data")
    private List<BusinessCategory> data;

    public List<BusinessCategory> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
