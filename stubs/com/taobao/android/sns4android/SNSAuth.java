// Stand-in for SNS4Android social login (com.taobao.android.sns4android). The third-party sign-in
// services (WeChat, QQ, Alipay, Taobao, UC, Weibo) are not rebuilt: init keeps each platform's
// settings, signIn records the sign-in it was asked for, and onActivityResult ends it. No sign-in ever
// completes by itself; the pending one is dropped when its result comes back.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public final class SNSAuth {
    private static final String TAG = "SNSAuth";
    private static final Map<SNSPlatform, SNSConfig> CONFIGS = new EnumMap<>(SNSPlatform.class);
    private static SNSPlatform pending;

    private SNSAuth() {
    }

    public static synchronized void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            CONFIGS.put(config.platform, config);
        }
    }

    public static void init(SNSPlatform platform, String appId, String appSecret) {
        init(platform, appId, appSecret, null);
    }

    public static void init(SNSPlatform platform, String appId, String appSecret, String redirectUrl) {
        SNSConfig config = new SNSConfig();
        config.platform = platform;
        config.app_id = appId;
        config.appsecret = appSecret;
        config.redirectUrl = redirectUrl;
        init(config);
    }

    public static synchronized void signIn(SNSPlatform platform, Activity activity) {
        if (!CONFIGS.containsKey(platform)) {
            Log.w(TAG, platform + " is not initialised");
            return;
        }
        pending = platform;
        Log.i(TAG, "sign-in with " + platform + " is not available here");
    }

    public static synchronized void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
        if (pending == platform) {
            pending = null;
        }
    }
}
