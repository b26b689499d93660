package com.r2.diablo.sdk.unified_account.export.callback;

/** Raw answer of an account query: success flag, code, message and the data as text. */
public interface QueryDataCallback {
    void onResponse(boolean result, int code, String message, String data);
}
