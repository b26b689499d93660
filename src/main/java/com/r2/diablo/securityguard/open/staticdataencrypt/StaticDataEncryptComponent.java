package com.r2.diablo.securityguard.open.staticdataencrypt;

/**
 * Static-key data encryption of the security guard; SecurityGuardManager hands it out, and no
 * caller in the app uses it yet.
 */
public class StaticDataEncryptComponent {
}
