package com.gallafen.pay.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay authorisation, handed to the page as JSON: the SDK's resultStatus, result
 * and memo, and the resultCode and auth_code read from the result string ("k=v&k=v").
 * Built from the SDK's result, or from an error message when the SDK could not be started.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            read(rawResult.get("resultStatus"), rawResult.get("result"), rawResult.get("memo"));
        }
    }

    /** The SDK's string form "resultStatus={..};memo={..};result={..}", or an error message. */
    public AuthResult(String text) {
        if (text == null || !text.startsWith("resultStatus=")) {
            memo = text;
            return;
        }
        read(field(text, "resultStatus"), field(text, "result"), field(text, "memo"));
    }

    private static String field(String text, String key) {
        for (String part : text.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return null;
    }

    private void read(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1).replace("\"", "");
                if ("result_code".equals(key) || "resultCode".equals(key)) {
                    resultCode = value;
                } else if ("auth_code".equals(key)) {
                    authCode = value;
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
