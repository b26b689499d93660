/*
 * Holds a code, message and data triple and serializes it to JSON; instances come from warp(),
 * which starts at SUCCESS with empty message and data, and are then filled through the setters.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class SecurityRespInfo {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";

    private String code;
    private String message;
    private String data;

    private SecurityRespInfo(String code, String message) {
        data = "";
        this.code = code;
        this.message = message;
    }

    /**
     * Null or empty codes are ignored, so the code keeps its previous value, SUCCESS for a fresh
     * instance.
     */
    public void setCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        this.code = code;
    }

    private SecurityRespInfo() {
        code = SUCCESS;
        message = "";
        data = "";
    }

    public static SecurityRespInfo warp() {

        return new SecurityRespInfo();
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toJSONString() {

        JSONObject jsonObject = new JSONObject();

        // Returning from finally discards any exception thrown by put, so the method always
        // returns a string holding whichever keys were written before the failure.
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("data", this.data);
        } finally {
            return jsonObject.toString();
        }
    }

    @Override
    public String toString() {
        return "RespInfo [code=" + code + ", message=" + message + ", data=" + data + "]";
    }
}
