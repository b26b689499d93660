package com.r2.diablo.sdk.unified_account.export.callback;

import com.r2.diablo.sdk.unified_account.export.entity.PassportAccountPage;

/** Outcome of an account page opened by showPage: done, failed (code and message) or cancelled. */
public interface IAccountPageCallback {
    void onViewResultSuccess(PassportAccountPage page);

    void onViewResultFailed(PassportAccountPage page, int code, String msg);

    void onViewResultCancel(PassportAccountPage page);
}
