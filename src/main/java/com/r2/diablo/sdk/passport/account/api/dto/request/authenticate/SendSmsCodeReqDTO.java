/*
 * Request that starts an SMS code send. It carries only a token string beside the inherited client
 * context. Its accessors dispatch through this class's own $surgeonFlag when supported and
 * otherwise use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 描述: 开始请求短信码 请求参数
 */
@Keep
public class SendSmsCodeReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 5382978120397035590L;

    /**
     * Reached only through getToken and setToken; null until set.
     */
    private String token;

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1793388468")) {
            return (String) surgeon.surgeon$dispatch("-1793388468", new Object[]{this});
        }
        return token;
    }

    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1564067414")) {
            surgeon.surgeon$dispatch("-1564067414", new Object[]{this, token});
            return;
        }
        this.token = token;
    }
}
