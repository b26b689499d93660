package com.gallafen.mall.third.alipay.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of the Alipay auth info (sign_type "RSA": SHA1withRSA over UTF-8, key as Base64
 * PKCS#8, signature as Base64). Returns null when the key is missing or unusable.
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sign(String content, String privateKey) {
        if (content == null || privateKey == null || privateKey.isEmpty()) {
            return null;
        }
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
