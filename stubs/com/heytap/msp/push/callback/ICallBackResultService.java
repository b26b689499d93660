// Stand-in for the OPPO (HeyTap) push SDK: registration callbacks.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String packageName, String miniProgramPkg);

    void onUnRegister(int code, String packageName, String miniProgramPkg);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String packageName, String miniProgramPkg);
}
