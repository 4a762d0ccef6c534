// Stand-in for the RPVerify real-person verification SDK (an identity service not served by any
// registry reachable here): the outcome of a verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS(1, "verification passed"),
    AUDIT_FAIL(2, "verification failed"),
    AUDIT_NOT(-1, "not verified"),
    AUDIT_EXCEPTION(-2, "verification error");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
