/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.alibaba.wireless.security.open.umid;

/** Told the device token once it is ready: the token and the result code (200 for success). */
public interface IUMIDInitListenerEx {
    void onUMIDInitFinishedEx(String token, int resultCode);
}
