/*
 * Sets up push messaging through the ACCS and Agoo client libraries from one shared instance.
 * Callers must call init first: initAgoo reads every connection value from the settings it stores,
 * and bind failures are reported to its stat sink. initAgoo copies those values into fields and
 * runs initAgooSync, which sets the environment, starts the ACCS client, registers data listeners
 * and the app, and binds the device and user alias once registration succeeds. reInitAgoo repeats
 * this with the stored observers, and unInitAgoo unbinds the device.
 */
package com.r2.diablo.base.cloudmessage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.cloudmessage.stat.AgooStat;
import com.r2.diablo.base.cloudmessage.stat.IMessageStat;
import com.r2.diablo.base.cloudmessage.thirdpart.ThirdPushInitializer;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.base.AccsDataListener;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.Map;
import java.util.Set;

import config.ThirdPushConfig;
import executor.ThreadUtils;

public class AgooAdapter {
    /**
     * Kept so reInitAgoo can register the same observers again; String array keys compare by
     * identity, so two arrays with equal contents are separate entries.
     */
    private Map<String[], IAgooMsgObserver> observerMap;
    private String appKey;
    private String agooAppSecret;
    private String ttid;
    private String applicationPackageName;
    private String uuid;
    /**
     * Falls back to uuid when the settings give no user id; see initAgoo.
     */
    private String bindUserId;
    private IMessageStat iMessageStat;
    private DiablobaseMessagingSettings diablobaseMessagingSettings;

    private static AgooAdapter sInstance;

    private AgooAdapter() {

    }


    /**
     * Creates the instance lazily; the second null check inside the lock stops a thread that
     * waited on the lock from creating a second instance.
     */
    public static AgooAdapter getInstance() {
        if (sInstance == null) {
            synchronized (AgooAdapter.class) {
                if (sInstance == null) {
                    sInstance = new AgooAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before initAgoo, which reads diablobaseMessagingSettings without a null check.
     */
    public void init(IMessageStat iMessageStat, DiablobaseMessagingSettings settings) {
        diablobaseMessagingSettings = settings;
        this.iMessageStat = iMessageStat;
    }

    public void initAgoo(final Context context, boolean isThread, final Map<String[], IAgooMsgObserver> map) {
        observerMap = map;
        appKey = diablobaseMessagingSettings.getAgooAppKey();
        agooAppSecret = diablobaseMessagingSettings.getAgooAppSecret();
        ttid = diablobaseMessagingSettings.getTtid();
        applicationPackageName = diablobaseMessagingSettings.getPackageName();
        uuid = diablobaseMessagingSettings.getUuid();
        bindUserId = diablobaseMessagingSettings.getBindUserId();
        // For example, an empty bind user id with uuid "u1" binds as "u1"; if both are empty, the
        // onSuccess callback skips device and alias binding.
        bindUserId = TextUtils.isEmpty(bindUserId) ? uuid : bindUserId;
        // When isThread is true the work runs on the calling thread; otherwise it is queued with
        // ThreadUtils.runInBackground.
        if (isThread) {
            initAgooSync(context, map);
        } else {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    initAgooSync(context, map);
                }
            });
        }

    }

    /**
     * Every step sits in one try block, so a throw part-way, for example from ACCSClient.init, is
     * only logged and the later listener, observer and third-party setup is skipped.
     */
    public void initAgooSync(final Context context, Map<String[], IAgooMsgObserver> messageIAgooMsgObserverMap) {
        try {
            int env = getEnv();
            // the app secret is only passed on in environment 2
            String appSecret = env == 2 ? agooAppSecret : null;
            ACCSClient.setEnvironment(context, env);
            TaobaoRegister.setEnv(context, env);
            // The receiver service name is built from the package name, so "a.b" gives
            // "a.b.CustomAgooIntentService".
            TaobaoRegister.setAgooMsgReceiveService(applicationPackageName + ".CustomAgooIntentService");
            OrangeAdapter.saveConfigToSP(GlobalClientInfo.getContext(), "global_channel_enable", true);
            // The "default" tag matches the one passed to TaobaoRegister.register below.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                    .setAppKey(appKey)
                    .setConfigEnv(env)
                    .setTag("default");

            if (env == 2) {
                builder.setAppSecret(appSecret);
            }

            // Runs before listener registration and app registration, which rely on the client it
            // sets up.
            ACCSClient.init(context, builder.build());
            Map<String, AccsDataListener> accsDataListeners = diablobaseMessagingSettings.accsDataListeners;
            if (accsDataListeners != null) {
                Set<Map.Entry<String, AccsDataListener>> mapEntries = accsDataListeners.entrySet();
                for (Map.Entry<String, AccsDataListener> entry : mapEntries) {
                    GlobalClientInfo.getInstance(context).registerListener(entry.getKey(), entry.getValue());
                }
            }
            AgooStat.getInstance().statBindApp();
            // Registration reports back through the callback; device and alias binding happen only
            // on success.
            TaobaoRegister.register(context, "default", appKey, agooAppSecret, ttid, new IRegister() {
                @Override
                public void onSuccess(String deviceToken) {
                    AgooLog.d("AgooAdapter register app onSuccess deviceToken=" + deviceToken);
                    if (!TextUtils.isEmpty(bindUserId)) {
                        AgooLog.d("AgooAdapter register app uuid " + bindUserId);
                        // Both binding calls are issued back to back without waiting for each
                        // other's callback.
                        bindAgoo(context);
                        AgooStat.getInstance().statBindUser();
                        bindUser(context, bindUserId);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    AgooLog.w("AgooAdapter register app onFailure " + errorCode + " " + errorMessage);
                }
            });

            // Observers are registered with the dispatcher as soon as register returns, without
            // waiting for its callback.
            if (messageIAgooMsgObserverMap != null) {
                Set<Map.Entry<String[], IAgooMsgObserver>> entrySet = messageIAgooMsgObserverMap.entrySet();
                for (Map.Entry<String[], IAgooMsgObserver> entry : entrySet) {
                    AgooMsgDispatcher.getInstance().registerObserver(entry.getKey(), entry.getValue());
                }
            }
            // Third-party push setup runs only when ThirdPushConfig is enabled and receives the
            // app's debug flag.
            if (ThirdPushConfig.getInstance().isEnabled()) {
                ThirdPushInitializer.init(diablobaseMessagingSettings, DiablobaseApp.getInstance().getOptions().isDebug());
            }
        } catch (final Throwable e) {
            AgooLog.w(e);
        }
    }

    /**
     * Read on each initAgooSync call, so ACCS and Agoo always get the same environment value.
     */
    public int getEnv() {
        // mtop environments 1 and 2 map to themselves, anything else to 0
        switch (DiablobaseApp.getInstance().getOptions().getMTopEnv()) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * A failure is both logged and reported to iMessageStat under "agoo_msg"; success is only
     * logged.
     */
    private void bindAgoo(final Context context) {
        try {
            TaobaoRegister.bindAgoo(context, new ICallback() {
                @Override
                public void onSuccess() {
                    AgooLog.d("AgooAdapter bindAgoo onSuccess");
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {

                    AgooLog.d("AgooAdapter bindAgoo onFailure:" + errorCode + " , " + errorMessage);
                    iMessageStat.statTraceExpAlarm("agoo_msg", "bindAgoo", errorCode, errorMessage);
                }
            });
        } catch (Throwable e) {
            AgooLog.w(e);
        }
    }

    /**
     * userId is bindUserId, so it holds the uuid when no user id was configured.
     */
    private void bindUser(final Context context, final String userId) {
        try {
            TaobaoRegister.setAlias(context, userId, new ICallback() {
                @Override
                public void onSuccess() {
                    AgooLog.d("AgooAdapter setAlias onSuccess userId=" + userId);

                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    iMessageStat.statTraceExpAlarm("bindUser", "bindAgoo", errorCode, errorMessage);
                    AgooLog.w("AgooAdapter setAlias onFailure userId=" + userId + ", " + errorCode + " " + errorMessage);

                }
            });

        } catch (Throwable e) {
            AgooLog.w(e);
        }
    }

    /**
     * Rereads the settings and reuses the stored observer map; the work always runs in the
     * background because isThread is false.
     */
    public void reInitAgoo() {
        AgooLog.d("AgooAdapter reInitAgoo");
        initAgoo((Application) DiablobaseApp.getInstance().getApplicationContext(), false, observerMap);
    }

    /**
     * Only the device is unbound; failures are logged at debug level and, unlike bind failures,
     * not reported to iMessageStat.
     */
    public void unInitAgoo() {
        try {
            AgooLog.d("AgooAdapter unInitAgoo");
            TaobaoRegister.unbindAgoo((Application) DiablobaseApp.getInstance().getApplicationContext(), new ICallback() {
                @Override
                public void onSuccess() {
                    AgooLog.d("AgooAdapter unbindAgoo onSuccess");
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    AgooLog.d("AgooAdapter unbindAgoo onFailure:" + errorCode + " , " + errorMessage);

                }
            });
        } catch (Throwable e) {
            AgooLog.w(e);
        }
    }
}
