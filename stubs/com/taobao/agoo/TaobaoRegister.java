// Stand-in for the Agoo push SDK (com.taobao.agoo): device registration, binding, alias and
// click reports, kept in the SDK's shared preferences on this device; there is no push server.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TaobaoRegister {
    private static final String SP = "Agoo_AppStore";
    private static String msgReceiveService;
    private static String accsConfigTag = "default";
    private static int env;
    private static final List<String> clickedMessages = Collections.synchronizedList(new ArrayList<>());

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /** Registers this device under appKey; the device token is made once and kept. */
    public static synchronized void register(Context context, String tag, String appKey, String appSecret,
                                             String ttid, IRegister callback) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            if (callback != null) callback.onFailure("504.1", "appkey or context null");
            return;
        }
        accsConfigTag = tag;
        SharedPreferences sp = sp(context);
        String token = sp.getString("deviceToken", null);
        if (token == null || !appKey.equals(sp.getString("appKey", null))) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).putString("appKey", appKey).apply();
        }
        if (callback != null) callback.onSuccess(token);
    }

    public static String getDeviceToken(Context context) {
        return sp(context).getString("deviceToken", null);
    }

    public static void bindAgoo(Context context, ICallback callback) {
        setBound(context, true, callback);
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        setBound(context, false, callback);
    }

    private static void setBound(Context context, boolean bound, ICallback callback) {
        if (getDeviceToken(context) == null) {
            if (callback != null) callback.onFailure("504.2", "not registered");
            return;
        }
        sp(context).edit().putBoolean("bound", bound).apply();
        if (callback != null) callback.onSuccess();
    }

    public static boolean isBound(Context context) {
        return sp(context).getBoolean("bound", false);
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        if (getDeviceToken(context) == null || TextUtils.isEmpty(alias)) {
            if (callback != null) callback.onFailure("504.3", "not registered or alias empty");
            return;
        }
        sp(context).edit().putString("alias", alias).apply();
        if (callback != null) callback.onSuccess();
    }

    public static String getAlias(Context context) {
        return sp(context).getString("alias", null);
    }

    /** Records that the user opened message messageId. */
    public static void clickMessage(Context context, String messageId, String extData) {
        if (!TextUtils.isEmpty(messageId)) {
            clickedMessages.add(messageId);
        }
    }

    public static List<String> getClickedMessages() {
        return new ArrayList<>(clickedMessages);
    }

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveService = serviceClassName;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }

    public static String getAccsConfigTag() {
        return accsConfigTag;
    }

    public static void setEnv(Context context, int environment) {
        env = environment;
    }
}
