/*
 * Carries the security token for a mobile-number change request, extending ClientBaseReqDTO. Both
 * accessors first ask InstrumentAPI.support whether the static $surgeonFlag hook handles their
 * key. If it does, the call goes to surgeon$dispatch with this and any argument; otherwise the
 * field is read or written directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 换绑手机号接口请求类
 */
@Keep
public class SubmitChangeMobileReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 5940037938685116676L;

    /** 身份校验 token */
    private String securityToken;

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1551719729")) {
            return (String) surgeon.surgeon$dispatch("1551719729", new Object[]{this});
        } else {
            return securityToken;
        }
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1009992347")) {
            surgeon.surgeon$dispatch("-1009992347", new Object[]{this, securityToken});
        } else {
            // Null and empty strings are stored without any check.
            this.securityToken = securityToken;
        }
    }
}
