// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public interface DPSAuthListener {
    void onConnectionStatusChanged(DPSConnectionStatus status);

    void onGetAuthCodeFailed(int errorCode, String errorMsg);

    void onLocalLogin();

    void onKickout(String message);

    void onDeviceStatus(int type, int deviceType, int status, long time);

    void onMainServerCookieRefresh(String cookie);
}
