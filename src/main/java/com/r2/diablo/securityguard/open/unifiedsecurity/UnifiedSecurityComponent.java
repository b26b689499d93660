package com.r2.diablo.securityguard.open.unifiedsecurity;

/**
 * Unified security checks of the security guard; SecurityGuardManager hands it out, and no caller
 * in the app uses it yet.
 */
public class UnifiedSecurityComponent {
}
