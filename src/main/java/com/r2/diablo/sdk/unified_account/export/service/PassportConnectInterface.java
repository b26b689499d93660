package com.r2.diablo.sdk.unified_account.export.service;

import android.net.Uri;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;

/** Account connect: sign in to a partner app with this account, and that app's session. */
public interface PassportConnectInterface extends IComponent {
    void connectLogin(ConnectInfo connectInfo, IPassportConnectCallback callback);

    ConnectSessionInfo getSessionInfo(String targetAppCode, String targetBizId);

    boolean isSupportScheme(Uri uri);
}
