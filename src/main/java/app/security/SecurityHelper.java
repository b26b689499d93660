/*
 * Wraps the DiablobaseSecurity singleton so callers can encrypt, decrypt, read extra data and
 * fetch the UMID token through static calls. The static key is chosen by whether
 * EnvironmentChecker reports a debug build, and buildSettings, encrypt and decrypt all use that
 * same key.
 */
package app.security;

import com.r2.diablo.base.security.DiablobaseSecurity;
import com.r2.diablo.base.security.DiablobaseSecuritySettings;
import com.r2.diablo.base.security.SecurityUMIDInitListenerExt;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import environment.EnvironmentChecker;

public class SecurityHelper {
    private static Boolean initialized = Boolean.FALSE;
    private static SecurityGuardManager securityGuardManager = null;

    public static String getExtraData(String key) {
        return DiablobaseSecurity.getInstance().GetExtraData(key);
    }

    /**
     * Returns the debug key name when isDebug() is true, otherwise the release one. Every
     * key-based call here except encryptWithKey goes through this.
     */
    public static String getAppSecret() {
        return EnvironmentChecker.isDebug() ? "APPSECRETDebug" : "APPSECRET";
    }

    public static DiablobaseSecuritySettings buildSettings(SecurityUMIDInitListenerExt securityUMIDInitListenerExt) {
        // Turns UMID on, attaches the caller's listener for UMID initialisation callbacks, and
        // uses the same static key that encrypt and decrypt pass.
        return new DiablobaseSecuritySettings.Builder().setStaticKey(getAppSecret())
                .setUmid(true)
                .setUmidInitListenerExt(securityUMIDInitListenerExt)
                .build();
    }

    public static String getUmidToken2() {
        return DiablobaseSecurity.getInstance().getUmidToken();
    }

    public static String decrypt(String data) {
        return DiablobaseSecurity.getInstance().staticSafeDecrypt(getAppSecret(), data);
    }

    public static String encrypt(String data) {
        return DiablobaseSecurity.getInstance().staticSafeEncrypt(getAppSecret(), data);
    }

    public static String encryptWithKey(String key, String data) {
        // Skips getAppSecret, so the caller picks the key.
        return DiablobaseSecurity.getInstance().staticSafeEncrypt(key, data);
    }
}
