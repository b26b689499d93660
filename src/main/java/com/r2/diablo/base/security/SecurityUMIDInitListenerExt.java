package com.r2.diablo.base.security;

/**
 * Told the device token (umid) once it is ready: the token and the result code (200 for success).
 */
public interface SecurityUMIDInitListenerExt {
    void onUMIDInitFinishedEx(String token, int resultCode);
}
