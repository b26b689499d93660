// Stand-in for the Taobao login4android session facade. The sign-in service is not rebuilt: the
// only account it accepts is its own test user (TEST_ACCOUNT / TEST_PASSWORD); any other
// credentials, or none, leave the session signed out. A successful sign-in gets a fresh sid.
package com.taobao.login4android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Login {
    public static final String TEST_ACCOUNT = "standin_test_user";
    public static final String TEST_PASSWORD = "standin-Test-123";
    public static final String TEST_USER_ID = "1000001";
    public static final String TEST_NICK = "Stand-in Tester";

    private static volatile String sSid;
    private static volatile String sUserId;
    private static volatile String sLastScene;

    /**
     * Signs in with the credentials in {@code params} ("account", "password"); there is no login
     * page here, so without them (an auto login) nothing happens.
     */
    public static synchronized void login(boolean showUi, Bundle params) {
        if (params == null) {
            return;
        }
        String account = params.getString("account");
        String password = params.getString("password");
        if (TEST_ACCOUNT.equals(account) && TEST_PASSWORD.equals(password)) {
            sUserId = TEST_USER_ID;
            sSid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized void logout() {
        sSid = null;
        sUserId = null;
    }

    public static String getSid() {
        return sSid;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static boolean checkSessionValid() {
        return sSid != null;
    }

    /** The signed-in user's extra data as JSON; null when signed out. */
    public static String getExtJson() {
        if (sUserId == null) {
            return null;
        }
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        o.put("userId", sUserId);
        o.put("nick", TEST_NICK);
        return o.toJSONString();
    }

    /** The account H5 scenes (bind mobile, change password ...) are not rebuilt; the request is kept. */
    public static void navByScene(Context context, String scene) {
        sLastScene = scene;
    }

    public static String getLastScene() {
        return sLastScene;
    }
}
