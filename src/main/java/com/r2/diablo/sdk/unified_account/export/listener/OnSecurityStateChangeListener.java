package com.r2.diablo.sdk.unified_account.export.listener;

import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;

/** Progress of a security check (SMS or real-person verification): started, then finished. */
public interface OnSecurityStateChangeListener {
    void onStart();

    void onFinish(boolean success, SecurityRespInfo info);
}
