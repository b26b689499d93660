/*
 * Request carrying one token string on top of the inherited client context. Its accessors either
 * dispatch through this class's own $surgeonFlag or read and write the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 描述: 查询下推认证界面基础信息
 */
@Keep
public class FindMobileDownAuthenticatePageConfigReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -3324201853895004870L;

    /**
     * 真人验证的唯一token
     */
    private String token;

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "966783733")) {
            return (String) surgeon.surgeon$dispatch("966783733", new Object[]{this});
        }
        return token;
    }

    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1898075103")) {
            // Both this and the new token are passed, so a redirected setter receives the object
            // to update as well as the value.
            surgeon.surgeon$dispatch("-1898075103", new Object[]{this, token});
            return;
        }
        this.token = token;
    }
}
