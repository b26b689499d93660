/*
 * A Serializable response with a single token string, exposed through accessors that defer to
 * $surgeonFlag when support is reported for their key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

/**
 * 查询实名认证返回实体
 */
@Keep
public class QueryRPVerifyTokenRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * The explicit id keeps serialized forms compatible across changes to this class. Altering it
     * breaks reading streams written with the old value.
     */
    private static final long serialVersionUID = 7354685599690444117L;

    /**
     * 用户令牌
     */
    private String authenticateToken;

    public String getAuthenticateToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1192342294")) {
            return (String) surgeon.surgeon$dispatch("1192342294", new Object[]{this});
        }
        return authenticateToken;
    }

    public void setAuthenticateToken(String authenticateToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-681099744")) {
            surgeon.surgeon$dispatch("-681099744", new Object[]{this, authenticateToken});
            return;
        }
        // Any value, null included, is stored unchanged.
        this.authenticateToken = authenticateToken;
    }
}
