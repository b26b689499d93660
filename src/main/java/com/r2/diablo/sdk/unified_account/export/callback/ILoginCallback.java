package com.r2.diablo.sdk.unified_account.export.callback;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/** Outcome of a login (or account switch): the signed-in user, or the failure. */
public interface ILoginCallback {
    void onLoginSuccess(QueryUserInfo queryUserInfo);

    void onLoginFailed(String msg, int errorCode);
}
