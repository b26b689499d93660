/*
 * Deprecated, memberless class; its private constructor blocks outside instantiation.
 */
package com.r2.diablo.securityguard.jni;

@Deprecated
public final class SecGuardManager {

    private SecGuardManager() {
    }
}
