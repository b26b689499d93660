package com.r2.diablo.sdk.unified_account.export.callback;

/** Outcome of the account components' start-up. */
public interface IPassportInitCallBack {
    /** @param inPassportGray whether the unified passport account is in use for this user */
    void onSuccess(boolean inPassportGray);

    void onFailed(int code, String msg);
}
