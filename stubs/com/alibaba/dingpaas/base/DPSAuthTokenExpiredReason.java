// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public enum DPSAuthTokenExpiredReason { TOKEN_EXPIRED_REASON_UNKNOWN, TOKEN_EXPIRED_REASON_EXPIRED, TOKEN_EXPIRED_REASON_INVALID }
