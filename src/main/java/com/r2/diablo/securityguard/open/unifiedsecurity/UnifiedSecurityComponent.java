package com.r2.diablo.securityguard.open.unifiedsecurity;

/**
 * The unified security component that SecurityGuardManager hands out; no caller in the app uses
 * a member of it.
 */
public class UnifiedSecurityComponent {
}
