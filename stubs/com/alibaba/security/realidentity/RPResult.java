// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the outcome of a
// verification. The face-check service is not rebuilt here, so the stand-in never reports AUDIT_PASS
// by itself; it answers AUDIT_NOT (no verification took place).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS(1, "verified"),
    AUDIT_FAIL(2, "verification failed"),
    AUDIT_NOT(-1, "verification not done");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
