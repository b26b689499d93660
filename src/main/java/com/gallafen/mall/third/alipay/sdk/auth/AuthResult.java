/*
 * Splits an Alipay auth answer into resultStatus, memo and result. It then reads result_code and
 * auth_code from the result's &-joined pairs, dropping one pair of surrounding quotes from each.
 * Fields that are never found stay null, and the no-argument constructor leaves all of them null.
 * Only resultStatus has a setter.
 */
package com.gallafen.mall.third.alipay.sdk.auth;

import android.text.TextUtils;

/**
 * The Alipay auth answer: the raw string "resultStatus={..};memo={..};result={..}" split into its
 * parts, with result_code and auth_code read from the result's key=value pairs.
 */
public class AuthResult {
    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult() {
    }

    public AuthResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // The order of the startsWith checks matters: "resultStatus" also starts with "result", so
        // checking "result" first would store the status as the result. A value that contains ';'
        // is cut at that character.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = stripQuotes(pair.substring("result_code=".length()));
                } else if (pair.startsWith("auth_code=")) {
                    authCode = stripQuotes(pair.substring("auth_code=".length()));
                }
            }
        }
    }

    private static String valueOf(String part, String key) {
        // Removes the key, then one '=', then one enclosing pair of braces. For example,
        // "memo={ok}" and "memo=ok" both give "ok".
        String rest = part.substring(key.length());
        if (rest.startsWith("=")) rest = rest.substring(1);
        if (rest.startsWith("{") && rest.endsWith("}")) rest = rest.substring(1, rest.length() - 1);
        return rest;
    }

    private static String stripQuotes(String value) {
        // The length check stops a lone '"' from reaching substring(1, 0), which would throw.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
