// Stand-in for the AliMember open SDK oauth service. The Taobao authorization page is not rebuilt:
// authorization is granted for the login4android stand-in's test user only, which must be the
// signed-in session or be named with its password in the params; anything else is refused.
// A grant hands out a fresh one-time authCode.
package com.ali.user.open.oauth;

import android.app.Activity;

import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OauthService {
    public static final int CODE_NOT_ACCEPTED = 10003;
    public static final int CODE_UNKNOWN_SITE = 10005;

    private final Map<String, String> mIssuedCodes = new HashMap<>();

    public void oauth(Activity activity, String site, Map<String, String> params, OauthCallback callback) {
        if (!"taobao".equals(site)) {
            callback.onFail(site, CODE_UNKNOWN_SITE, "unsupported site");
            return;
        }
        String account = params == null ? null : params.get("account");
        boolean accepted;
        if (account != null) {
            accepted = Login.TEST_ACCOUNT.equals(account) && Login.TEST_PASSWORD.equals(params.get("password"));
        } else {
            accepted = Login.checkSessionValid() && Login.TEST_USER_ID.equals(Login.getUserId());
        }
        if (!accepted) {
            callback.onFail(site, CODE_NOT_ACCEPTED, "account not accepted");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (mIssuedCodes) {
            mIssuedCodes.put(code, Login.TEST_USER_ID);
        }
        Map<Object, Object> result = new HashMap<>();
        result.put("authCode", code);
        result.put("site", site);
        callback.onSuccess(site, result);
    }

    /** The user an authCode was issued for, once; null for an unknown or used code. */
    public String redeem(String authCode) {
        synchronized (mIssuedCodes) {
            return mIssuedCodes.remove(authCode);
        }
    }
}
