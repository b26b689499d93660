/*
 * ISecurityInterceptor used by MagaService. It passes encrypt, decrypt and key creation to a
 * KeyManager that is initialized once in the constructor. The app id is fixed, the key is
 * MagaManager's appSignValue, and the security-key URL is built from the configured protocol plus
 * the next gateway host. Init failures are logged rather than thrown.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.util.Log;

import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import crypto.KeyManager;
import app.maso.gateway.GatewayHostManager;
import securityconfig.InitParams;

import java.security.spec.KeySpec;

public class NetworkSecurity implements ISecurityInterceptor {

    final KeyManager mAdat = new KeyManager();

    public NetworkSecurity(Context context) {
        try {
            // MagaManager's appSignValue and config are read here, so they must be set before this
            // object is created.
            mAdat.init(new InitParams.SecurityConfigBuilder(context)
                    .setAppId("603")
                    .setWsVersion(1)
                    .setAdatKey(MagaManager.INSTANCE.appSignValue)
                    .setSecurityApiUri(buildSecurityApiUri())
                    .build());
        } catch (Exception e) {
            Log.e("AdatSecurityWSCoder", e.getMessage());
        }
    }

    private static String buildSecurityApiUri() {
        return new StringBuilder().append(getHost())
                .append("/")
                .append("client/1/config.getSecurityKey?df=adat")
                .append("&cver=1.0.0").append("&os=android")
                .toString();
    }

    private static String getHost() {
        //host 格式：https://xxxx:xxx
        MagaConfig magaConfig = MagaManager.INSTANCE.getMagaConfig();
        // The host is chosen once, when the URL is built at construction.
        return magaConfig.getInitConfig().protocolEnum.getProtocol() + GatewayHostManager.getInstance().nextHost();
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
        // This uses the static KeyManager.createKey, not mAdat.
        return KeyManager.createKey();
    }
}
