/*
 * Request that submits an SMS code, pairing an SMS code string with a token string on top of the
 * inherited client context. Each of the four accessors checks this class's own $surgeonFlag. When
 * supported it forwards to surgeon$dispatch; otherwise it reads or writes the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 描述: 短信码提交 请求参数
 */
@Keep
public class SmsCodeCommitReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 7191215216280781723L;

    /**
     * Kept as a String, so leading zeros in a numeric code are preserved; no length or digit check
     * happens here.
     */
    private String smsCode;

    private String token;

    public String getSmsCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1508788872")) {
            return (String) surgeon.surgeon$dispatch("-1508788872", new Object[]{this});
        }
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1144068354")) {
            surgeon.surgeon$dispatch("-1144068354", new Object[]{this, smsCode});
            return;
        }
        this.smsCode = smsCode;
    }

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-63905077")) {
            return (String) surgeon.surgeon$dispatch("-63905077", new Object[]{this});
        }
        return token;
    }

    /**
     * The setters are independent, so the order in which smsCode and token are set does not
     * matter.
     */
    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "510310155")) {
            surgeon.surgeon$dispatch("510310155", new Object[]{this, token});
            return;
        }
        this.token = token;
    }
}
