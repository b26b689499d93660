/*
 * Starts the Heytap push SDK when the messaging settings carry both its app key and secret. init
 * runs before register, both with the application context, and the register callback only writes
 * its results to AgooLog.
 */
package com.r2.diablo.base.cloudmessage.thirdpart;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.cloudmessage.AgooLog;
import com.r2.diablo.base.cloudmessage.DiablobaseMessagingSettings;

/**
 * Starts the phone maker's push channel that the messaging settings carry keys for (OPPO's), so
 * that pushes also arrive while the app's own channel is down.
 */
public final class ThirdPushInitializer {

    private ThirdPushInitializer() {
    }

    public static void init(DiablobaseMessagingSettings settings, boolean debug) {
        // Null settings, or an empty key or secret, means the SDK is neither initialized nor
        // registered; TextUtils.isEmpty counts null as empty.
        if (settings == null || TextUtils.isEmpty(settings.getOppoAppKey()) || TextUtils.isEmpty(settings.getOppoAppSecret())) {
            AgooLog.d("ThirdPushInitializer no maker push keys");
            return;
        }
        // The context comes from DiablobaseApp's instance, so that app is expected to exist before
        // init is called.
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        HeytapPushManager.init(context, debug);
        // The register id arrives later in onRegister and is only logged, not stored; the push
        // time and status callbacks are left empty.
        HeytapPushManager.register(context, settings.getOppoAppKey(), settings.getOppoAppSecret(), new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerId, String packageName, String miniProgramPkg) {
                AgooLog.d("ThirdPushInitializer oppo register code=" + responseCode + " id=" + registerId);
            }

            @Override
            public void onUnRegister(int responseCode, String packageName, String miniProgramPkg) {
                AgooLog.d("ThirdPushInitializer oppo unregister code=" + responseCode);
            }

            @Override
            public void onSetPushTime(int responseCode, String pushTime) {
            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {
            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
            }

            @Override
            public void onError(int errorCode, String message, String packageName, String miniProgramPkg) {
                // Errors are logged at warning level; nothing retries the registration.
                AgooLog.w("ThirdPushInitializer oppo error code=" + errorCode + " " + message);
            }
        });
    }
}
