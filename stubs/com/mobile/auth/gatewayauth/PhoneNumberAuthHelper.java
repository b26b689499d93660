// Stand-in for the Aliyun number auth SDK (gatewayauth). One-tap login asks the mobile carrier's
// gateway for the SIM's number over the cellular network; that sign-in service is not rebuilt.
// Without a license set, or without a SIM that is ready, every request fails with the SDK's
// environment error; with both, the carrier gateway still can't be reached here, so the requests
// fail with the gateway error. Answers come on the main thread, as the SDK's do.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    static final String CODE_ENV_ERROR = "600008";
    static final String CODE_NO_GATEWAY = "600011";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String authSdkInfo;
    private final Reporter reporter = new Reporter();

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void checkEnvAvailable(int serviceType, TokenResultListener listener) {
        String error = failure();
        main.post(() -> listener.onTokenFailed(error));
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        String error = failure();
        main.post(() -> listener.onGetFailed(error));
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        String error = failure();
        main.post(() -> listener.onTokenFailed(error));
    }

    /** The SDK's JSON answer for a request that can't be served. */
    private String failure() {
        String answer;
        if (authSdkInfo == null || authSdkInfo.isEmpty() || !simReady()) {
            answer = "{\"code\":\"" + CODE_ENV_ERROR + "\",\"msg\":\"终端环境检查失败\"}";
        } else {
            answer = "{\"code\":\"" + CODE_NO_GATEWAY + "\",\"msg\":\"运营商网关不可用\"}";
        }
        reporter.log("request failed: " + answer);
        return answer;
    }

    private boolean simReady() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
