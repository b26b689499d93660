/*
 * Holds the security token for an account release request, extending ClientBaseReqDTO. Its getter
 * and setter each try the static $surgeonFlag hook under a fixed key via InstrumentAPI.support,
 * and fall back to plain field access when the check fails.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 释放账号接口请求类
 */
@Keep
public class SubmitReleaseAccountReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -2452023643438059129L;

    //    身份校验 token
    private String securityToken;

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "127064869")) {
            return (String) surgeon.surgeon$dispatch("127064869", new Object[]{this});
        } else {
            // Returns null until a value has been stored through the direct path of
            // setSecurityToken.
            return securityToken;
        }
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2070347249")) {
            surgeon.surgeon$dispatch("2070347249", new Object[]{this, securityToken});
        } else {
            this.securityToken = securityToken;
        }
    }
}
