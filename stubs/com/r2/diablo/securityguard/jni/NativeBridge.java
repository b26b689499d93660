/*
 * Stand-in for the native bridge of the Diablo security guard (its JNI library with the white-box
 * key image cannot be had). Keys come from the image that SecurityGuardRuntime hands over: each
 * named key is HMAC-SHA256(SHA-256(image), name); crypto is AES/CBC from javax.crypto, signatures
 * are HMAC-SHA256. The image carries no material metadata, app keys or extra data here.
 */
package com.r2.diablo.securityguard.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeBridge {
    private static volatile boolean loaded;
    private static volatile byte[] master;
    private static volatile String boundPackage = "";
    private static final Map<String, byte[]> storedKeys = new ConcurrentHashMap<>();

    private NativeBridge() {
    }

    public static void ensureLibraryLoaded() {
        loaded = true;
    }

    public static void unload() {
        loaded = false;
        master = null;
    }

    public static boolean ready() {
        return loaded && master != null;
    }

    public static void setRuntimeBinding(String packageName, String certSha1) {
        boundPackage = packageName != null ? packageName : "";
    }

    /** Takes the key image: its digest is the root of every named key. */
    public static boolean initializeFromImage(byte[] image) {
        if (!loaded || image == null || image.length == 0) {
            return false;
        }
        try {
            master = MessageDigest.getInstance("SHA-256").digest(image);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 0 when the image is taken and was bound to this package; 1 when not ready, 2 for another package. */
    public static int validateMaterial(String platform, String packageName, String authCode, String certSha1) {
        if (!ready()) {
            return 1;
        }
        return boundPackage.equals(packageName) ? 0 : 2;
    }

    public static boolean getMetadataIsFixKeyJpg() {
        return false;
    }

    public static String getMetadataCertSha1() {
        return null;
    }

    /** The key expression for a static key of the image: its name under the key type. */
    public static String bindStaticKeyMaterial(int type, String key) {
        if (!ready() || key == null || key.isEmpty()) {
            return null;
        }
        String expression = "static|" + type + "|" + key;
        storedKeys.put(expression, derive(expression));
        return expression;
    }

    public static void staticKeySave(String name, byte[] key) {
        if (name != null && key != null) {
            storedKeys.put(name, key.clone());
        }
    }

    public static byte[] encryptWithStoredKey(int alg, String keyName, byte[] input) {
        byte[] key = keyName != null ? storedKeys.get(keyName) : null;
        return key == null ? null : aes(true, sha256(key), input);
    }

    public static byte[] decryptWithStoredKey(int alg, String keyName, byte[] input) {
        byte[] key = keyName != null ? storedKeys.get(keyName) : null;
        return key == null ? null : aes(false, sha256(key), input);
    }

    /** Encrypts with the image's key named [keyName] (a scene id or an AES key name). */
    public static byte[] encryptWithKey(String keyName, byte[] input) {
        return ready() && keyName != null ? aes(true, derive("key|" + keyName), input) : null;
    }

    public static byte[] decryptWithKey(String keyName, byte[] input) {
        return ready() && keyName != null ? aes(false, derive("key|" + keyName), input) : null;
    }

    /** The white-box encryption of the older guard generation, keyed by its mode. */
    public static byte[] encrypt(byte[] input, int mode) {
        return ready() ? aes(true, derive("wsg|" + mode), input) : null;
    }

    public static String hmacSign(String keyName, String data) {
        if (!ready() || keyName == null || data == null) {
            return null;
        }
        return hex(hmac(derive("mac|" + keyName), data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Signs method, path, the headers in name order and the body; the answer is the headers with
     * the signature under [outputKey] (x-sign when none is given).
     */
    public static Map<String, String> signRequest(String method, String path, Map<String, String> headers,
                                                  String body, String outputKey) {
        if (!ready()) {
            throw new IllegalStateException("not initialized");
        }
        StringBuilder text = new StringBuilder().append(method).append('\n').append(path).append('\n');
        for (Map.Entry<String, String> entry : new TreeMap<>(headers).entrySet()) {
            text.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        text.append(body);
        Map<String, String> signed = new LinkedHashMap<>(headers);
        String key = outputKey == null || outputKey.isEmpty() ? "x-sign" : outputKey;
        signed.put(key, hex(hmac(derive("sign|" + boundPackage), text.toString().getBytes(StandardCharsets.UTF_8))));
        return signed;
    }

    public static String riskToken() {
        return ready() ? hex(derive("risk|" + boundPackage)) : "";
    }

    public static String sgext(String authCode) {
        return ready() ? hex(derive("sgext|" + authCode)) : "";
    }

    public static int getAppKeyCount() {
        return 0;
    }

    public static String getAppKey(int index) {
        return null;
    }

    public static String getExtraData(String key) {
        return null;
    }

    private static byte[] derive(String name) {
        byte[] root = master;
        if (root == null) {
            throw new IllegalStateException("not initialized");
        }
        return hmac(root, name.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC with the IV ahead of the cipher text; null when the input cannot be decrypted. */
    private static byte[] aes(boolean encrypt, byte[] key, byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (encrypt) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(input);
                byte[] out = Arrays.copyOf(iv, 16 + body.length);
                System.arraycopy(body, 0, out, 16, body.length);
                return out;
            }
            if (input.length < 16) {
                return null;
            }
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(Arrays.copyOf(input, 16)));
            return cipher.doFinal(input, 16, input.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
