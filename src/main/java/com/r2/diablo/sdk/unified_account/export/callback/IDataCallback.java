package com.r2.diablo.sdk.unified_account.export.callback;

/**
 * Result of an account call: {@link #onData} with the value, or {@link #onError} with the error
 * code, its message and any extra values.
 */
public interface IDataCallback<T> {
    void onData(T data);

    void onError(String code, String errorMsg, Object... args);
}
