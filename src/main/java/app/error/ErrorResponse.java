/*
 * Error handed to the view; the constructor takes the message first and the status second, the
 * reverse of the field order.
 */
package app.error;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "message")
    private String message;

    public ErrorResponse(String message, String status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

}
