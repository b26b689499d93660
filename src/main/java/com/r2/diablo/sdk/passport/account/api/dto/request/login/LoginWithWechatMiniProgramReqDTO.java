/*
 * Describes a login through a WeChat mini program: an auth code and an encrypted mobile number,
 * added to the common step fields of CommonStepBaseReqDTO. Each getter and setter hands off to
 * $surgeonFlag.surgeon$dispatch when InstrumentAPI.support accepts its key. Otherwise it reads or
 * writes its own field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithWechatMiniProgramReqDTO extends CommonStepBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This class has its own serialization version; keep it unchanged so stored instances still
     * deserialize.
     */
    private static final long serialVersionUID = 5215019241715309424L;
    private String authCode;
    /**
     * Arrives already encrypted; this class only holds the string and neither encrypts nor
     * decrypts it.
     */
    private String encryptedMobile;

    public LoginWithWechatMiniProgramReqDTO() {
    }

    public String getAuthCode() {
        if (InstrumentAPI.support($surgeonFlag, "1827128480")) {
            return (String) $surgeonFlag.surgeon$dispatch("1827128480", new Object[]{this});
        } else {
            return this.authCode;
        }
    }

    public String getEncryptedMobile() {
        if (InstrumentAPI.support($surgeonFlag, "1456168625")) {
            return (String) $surgeonFlag.surgeon$dispatch("1456168625", new Object[]{this});
        } else {
            return this.encryptedMobile;
        }
    }

    public void setAuthCode(String authCode) {
        if (InstrumentAPI.support($surgeonFlag, "924080190")) {
            $surgeonFlag.surgeon$dispatch("924080190", new Object[]{this, authCode});
        } else {
            this.authCode = authCode;
        }
    }

    public void setEncryptedMobile(String encryptedMobile) {
        if (InstrumentAPI.support($surgeonFlag, "-1821599515")) {
            $surgeonFlag.surgeon$dispatch("-1821599515", new Object[]{this, encryptedMobile});
        } else {
            // Stored as given, so an empty or null value passes through unchanged.
            this.encryptedMobile = encryptedMobile;
        }
    }
}
