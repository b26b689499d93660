/* Stand-in for the SecurityGuard SDK: its own static data (the IM app keys) in code, keys and stores in the app's private preferences, crypto is AES from javax.crypto. */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the security guard keeps for the app: the static store (app keys by index, extra data),
 * the dynamic store, a device secret made on first use, and AES-CBC with a key derived from a
 * key name and that secret. Shared by the two SDK generations (sdk and open).
 */
public final class SecurityStore {

    public static final String STATIC_PREFS = "securityguard_static";
    public static final String DYNAMIC_PREFS = "securityguard_dynamic";
    private static final String SECRET = "device_secret";

    /**
     * The static store's own data, as the security image packaged with an app holds it: the IM
     * app keys of the IM stand-in's environments (online, prepare).
     */
    private static final Map<String, String> IMAGE = Map.of(
            "extra.IM_ONLINE", "im-online-key",
            "extra.IM_PREPARE", "im-prepare-key");

    private static volatile SecurityStore instance;

    private final SharedPreferences staticPrefs;
    private final SharedPreferences dynamicPrefs;
    private final byte[] deviceSecret;

    private SecurityStore(Context context) {
        staticPrefs = context.getSharedPreferences(STATIC_PREFS, Context.MODE_PRIVATE);
        dynamicPrefs = context.getSharedPreferences(DYNAMIC_PREFS, Context.MODE_PRIVATE);
        String secret = staticPrefs.getString(SECRET, null);
        if (secret == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            secret = Base64.encodeToString(bytes, Base64.NO_WRAP);
            staticPrefs.edit().putString(SECRET, secret).apply();
        }
        deviceSecret = Base64.decode(secret, Base64.NO_WRAP);
    }

    public static SecurityStore get(Context context) {
        if (instance == null) {
            synchronized (SecurityStore.class) {
                if (instance == null) {
                    instance = new SecurityStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** "appkey.<index>" of the static store, or null. */
    public String getAppKeyByIndex(int index) {
        return staticPrefs.getString("appkey." + index, null);
    }

    /** "extra.<key>" of the static store (its own data unless written over), or null. */
    public String getExtraData(String key) {
        return staticPrefs.getString("extra." + key, IMAGE.get("extra." + key));
    }

    public SharedPreferences dynamic() {
        return dynamicPrefs;
    }

    public SharedPreferences statics() {
        return staticPrefs;
    }

    /** Base64 of IV + AES-CBC(data) under the key named keyName; null for null data. */
    public String encrypt(String keyName, String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyName), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text that encrypt gave under the same key name; null when it does not decrypt. */
    public String decrypt(String keyName, String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(keyName), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private SecretKeySpec key(String keyName) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(deviceSecret);
        sha.update(String.valueOf(keyName).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(sha.digest(), 16), "AES");
    }
}
