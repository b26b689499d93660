package com.r2.diablo.sdk.unified_account.export.listener;

/** Told when the account container has finished starting, or failed to. */
public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
