package com.r2.diablo.sdk.unified_account.export.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.r2.diablo.sdk.unified_account.export.entity.MobileAuthPoneInfo;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Member functions the passport modules use among themselves (not offered to the app). */
public interface PassportInnerMemberInterface {
    String getSessionId();

    /** Reloads the login configuration; the callback tells whether it succeeded. */
    void reloadLoginConfig(Function1<Boolean, Unit> callback);

    void addPassportActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    Activity getTopActivity();

    /** The phone number that one-key login would use, as the carrier reports it. */
    MobileAuthPoneInfo getMobileAuthPhoneInfo();

    /** Fetches the carrier token for one-key login with {@code tel}. */
    void getMobileAuthToken(String tel, Function1<String, Unit> callback);

    String getLocalId();

    boolean isLogin();

    void logout();

    void changeLogin(QueryUserInfo userInfo, com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback callback);

    QueryUserInfo getLastLoginUserFromHistory();

    Context getThemeContext(Context context);
}
