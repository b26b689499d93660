// Stand-in for the UT SDK app-secret signer: HMAC-SHA256 (hex) of the data with the app secret.
// With an empty secret there is nothing to sign with, and getSign answers null.
package com.ut.mini.core.sign;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppKey;
    private final String mSecret;
    private final boolean mEncode;

    public UTBaseRequestAuthentication(String appKey, String secret) {
        this(appKey, secret, false);
    }

    public UTBaseRequestAuthentication(String appKey, String secret, boolean encode) {
        mAppKey = appKey;
        mSecret = secret;
        mEncode = encode;
    }

    @Override
    public String getAppkey() {
        return mAppKey;
    }

    public String getAppSecret() {
        return mSecret;
    }

    public boolean isEncode() {
        return mEncode;
    }

    @Override
    public String getSign(String data) {
        if (TextUtils.isEmpty(mSecret) || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret.getBytes("UTF-8"), "HmacSHA256"));
            byte[] out = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
