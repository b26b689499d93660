/*
 * Implements ISecurityInterceptor for callers that supply their own app id, key and host. Encrypt,
 * decrypt and key creation are all passed to a KeyManager that is initialized in the constructor.
 * Exceptions from init are logged rather than thrown.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.util.Log;

import crypto.KeyManager;
import securityconfig.InitParams;

import java.security.spec.KeySpec;

public class CustomNetworkSecurity implements ISecurityInterceptor {

    final KeyManager mAdat = new KeyManager();
    final String mAdatKey;
    final String mHost;

    public CustomNetworkSecurity(Context context, String appId, String adatEnv, String host) {
        mAdatKey = adatEnv;
        mHost = host;
        try {
            mAdat.init(new InitParams.SecurityConfigBuilder(context)
                    .setAppId(appId)
                    .setWsVersion(1)
                    .setAdatKey(adatEnv)
                    .setSecurityApiUri(buildSecurityApiUri(host))
                    .build());
        } catch (Exception e) {
            Log.e("AdatSecurityWSCoder", e.getMessage());
        }
    }

    private static String buildSecurityApiUri(String host) {
        return new StringBuilder().append(host)
                .append("client/1/config.getSecurityKey")
                .toString();
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec secretKey) throws Exception {
        return mAdat.decrypt(data, secretKey);
    }

    @Override
    public byte[] encrypt(byte[] data, KeySpec secretKey) throws Exception {
        return mAdat.encrypt(data, secretKey);
    }

    @Override
    public KeySpec randomKey() {
        // This calls the static KeyManager.createKey, not the mAdat instance.
        return KeyManager.createKey();
    }
}
