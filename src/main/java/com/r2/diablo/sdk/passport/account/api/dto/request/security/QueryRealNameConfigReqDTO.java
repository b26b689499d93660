/*
 * Request body for the real-name configuration query, carrying only a real-name token. Its getter
 * and setter defer to the ISurgeon when InstrumentAPI.support accepts their id, and otherwise
 * access the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 查询实名认证配置请求
 */
@Keep
public class QueryRealNameConfigReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization version id; keep it stable so existing serialized forms still load.
     */
    private static final long serialVersionUID = 6663227744417483168L;

    /**
     * 实名认证 token
     */
    private String realNameToken;

    public String getRealNameToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "960342019")) {
            return (String) surgeon.surgeon$dispatch("960342019", new Object[]{this});
        }
        return realNameToken;
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2132135123")) {
            surgeon.surgeon$dispatch("2132135123", new Object[]{this, realNameToken});
            return;
        }
        this.realNameToken = realNameToken;
    }


}
