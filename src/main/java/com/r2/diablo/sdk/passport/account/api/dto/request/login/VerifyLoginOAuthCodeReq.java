/*
 * Wraps one OAuth code to be verified during login, alongside the common step fields. Its getter
 * and setter defer to surgeon$dispatch when InstrumentAPI.support accepts their key, and otherwise
 * use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class VerifyLoginOAuthCodeReq extends CommonStepBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setOauthCode runs; the value is stored without checks.
     */
    private String oauthCode;

    public VerifyLoginOAuthCodeReq() {
    }

    public String getOauthCode() {
        if (InstrumentAPI.support($surgeonFlag, "-2089239768")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2089239768", new Object[]{this});
        } else {
            return this.oauthCode;
        }
    }

    public void setOauthCode(String oauthCode) {
        if (InstrumentAPI.support($surgeonFlag, "1987839054")) {
            $surgeonFlag.surgeon$dispatch("1987839054", new Object[]{this, oauthCode});
        } else {
            this.oauthCode = oauthCode;
        }
    }
}
