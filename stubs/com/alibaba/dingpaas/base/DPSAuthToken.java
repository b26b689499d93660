// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public final class DPSAuthToken {
    public String accessToken;
    public String refreshToken;

    public DPSAuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
