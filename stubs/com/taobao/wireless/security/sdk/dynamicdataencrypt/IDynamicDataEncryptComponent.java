/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

/** Encrypts with this device's own key. */
public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);
}
