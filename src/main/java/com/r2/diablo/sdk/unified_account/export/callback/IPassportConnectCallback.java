/*
 * Callback for a connect attempt that reports success and failure through separate methods; both
 * carry the session info, and failure also adds a ConnectError.
 */
package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;

import biometric.ConnectError;

@Keep
public interface IPassportConnectCallback {

    void onConnectSuccess(ConnectSessionInfo sessionInfo);

    void onConnectFailure(ConnectSessionInfo sessionInfo, ConnectError error);
}
