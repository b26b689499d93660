/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.taobao.wireless.security.sdk.staticdataencrypt;

/** Encrypts with a named key that the security guard holds. */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);
}
