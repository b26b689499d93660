/*
 * Receives account lifecycle events: init completion, login success, failure and cancel, logout,
 * account destruction, unbinding and kick-off. Only the one-key guide failure and biometric change
 * callbacks have empty defaults, so implementers must write every other method.
 */
package com.r2.diablo.sdk.unified_account.export.listener;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

@Keep
public interface ILoginListener {
    void onInitCompleted();

    void onLoginSuccess(@NonNull QueryUserInfo queryUserInfo);

    void onLoginFail(String reason, String desc, @Nullable LoginType loginType);

    default void onGuideOneKeyLoginFail(String reason, String desc, @Nullable LoginType loginType) {}

    void onLoginCancel(String source);

    void onLogout();

    default void onBiometricChange() {}

    void onDestroyAccount();

    void onUnbind(String token, String source);

    void onKickOff(String source);
}
