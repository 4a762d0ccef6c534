// Stand-in for the RPVerify real-person verification SDK (an identity service not served by any
// registry reachable here): receives the outcome.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String message);
}
