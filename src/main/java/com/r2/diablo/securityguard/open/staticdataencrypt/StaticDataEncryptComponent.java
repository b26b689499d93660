package com.r2.diablo.securityguard.open.staticdataencrypt;

/**
 * The static-key encryption component that SecurityGuardManager hands out; no caller in the app
 * uses a member of it.
 */
public class StaticDataEncryptComponent {
}
