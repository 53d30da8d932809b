/*
 * Maps an error JSON body through Gson's @SerializedName keys: status, code, description, message,
 * msg and user_id.
 */
package com.dranono.pay1distributor.Modals;

import com.google.gson.annotations.SerializedName;

public class ErrorBody {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
    @SerializedName("code")
    private int code;

    public int getErrorcode() {
        return code;
    }

    @SerializedName("description")
    private String description="";

    /**
     * Returns the description key, not message; getMessage_ returns message. The string fields
     * other than status start as empty strings, so they stay non-null when their keys are absent.
     */
    public String getMessage() {
        return description;
    }

    @SerializedName("message")
    private String message="";

    public String getMessage_() {
        return message;
    }

    @SerializedName("msg")
    private String msg="";

    public String getMsg() {
        return msg;
    }

    @SerializedName("user_id")
    private String user_id="";

    public String getUser_id() {
        return user_id;
    }
}
