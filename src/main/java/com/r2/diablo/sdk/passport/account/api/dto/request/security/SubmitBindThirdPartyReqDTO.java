/*
 * Carries a request that binds a third-party account: a security token, the third-party token and
 * a string-to-string map of extra binding data, on top of ClientBaseReqDTO. Each accessor checks
 * the static $surgeonFlag hook with InstrumentAPI.support under its own key. When the hook is
 * supported, the call goes to it with this and any argument; otherwise the accessor reads or
 * writes the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.util.Map;

/**
 * 绑定三方账号接口请求类
 */
@Keep
public class SubmitBindThirdPartyReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization identity; changing it breaks reading of forms written with the old value.
     */
    private static final long serialVersionUID = -4702179004366400338L;

    /** 身份校验 token */
    private String securityToken;

    /** 三方账号 token */
    private String thirdPartyToken;

    /** 扩展字段 */
    private Map<String, String> bindExtInfo;

    /**
     * The dispatch result is an Object, so the cast to Map<String, String> is unchecked; entries
     * of other types would only fail where they are read.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getBindExtInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "670700385")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("670700385", new Object[]{this});
        } else {
            return bindExtInfo;
        }
    }

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1222446117")) {
            return (String) surgeon.surgeon$dispatch("-1222446117", new Object[]{this});
        } else {
            return securityToken;
        }
    }

    public String getThirdPartyToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1603610500")) {
            return (String) surgeon.surgeon$dispatch("-1603610500", new Object[]{this});
        } else {
            return thirdPartyToken;
        }
    }

    public void setBindExtInfo(Map<String, String> bindExtInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "827129421")) {
            surgeon.surgeon$dispatch("827129421", new Object[]{this, bindExtInfo});
        } else {
            // The caller's map is kept by reference, not copied, so changes the caller makes
            // afterwards show up in this request; null is stored as is.
            this.bindExtInfo = bindExtInfo;
        }
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1109787653")) {
            surgeon.surgeon$dispatch("-1109787653", new Object[]{this, securityToken});
        } else {
            this.securityToken = securityToken;
        }
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2109495418")) {
            surgeon.surgeon$dispatch("2109495418", new Object[]{this, thirdPartyToken});
        } else {
            this.thirdPartyToken = thirdPartyToken;
        }
    }
}
