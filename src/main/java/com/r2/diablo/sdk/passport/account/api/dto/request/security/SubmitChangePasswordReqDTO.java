/*
 * Holds an already encrypted password for a change-password request, adding it to
 * SecurityBaseReqDTO. The getter and setter route through the static $surgeonFlag hook when
 * InstrumentAPI.support accepts their key, and otherwise access the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 修改密码接口请求类
 */
@Keep
public class SubmitChangePasswordReqDTO extends SecurityBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 6118273423507735524L;

    //    加密后的密码
    private String encryptedPassword;

    public String getEncryptedPassword() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "775007696")) {
            return (String) surgeon.surgeon$dispatch("775007696", new Object[]{this});
        } else {
            return encryptedPassword;
        }
    }

    public void setEncryptedPassword(String encryptedPassword) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-733570394")) {
            surgeon.surgeon$dispatch("-733570394", new Object[]{this, encryptedPassword});
        } else {
            // The value is stored as given; no encryption or validation happens in this class, so
            // callers must pass it already encrypted.
            this.encryptedPassword = encryptedPassword;
        }
    }
}
