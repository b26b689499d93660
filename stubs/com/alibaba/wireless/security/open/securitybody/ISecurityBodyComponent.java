/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.alibaba.wireless.security.open.securitybody;

/** The device-risk collector of the security guard; present once the guard is initialised. */
public interface ISecurityBodyComponent {
}
