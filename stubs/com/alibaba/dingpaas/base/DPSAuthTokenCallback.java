// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public interface DPSAuthTokenCallback {
    void onCallback(String uid, DPSAuthTokenGotCallback callback, DPSAuthTokenExpiredReason reason);
}
