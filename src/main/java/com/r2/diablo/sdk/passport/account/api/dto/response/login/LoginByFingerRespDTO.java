/*
 * Extends the login response with the encryption information returned by a fingerprint login. Its
 * own static surgeon hook covers only these two accessors; the inherited LoginRespDTO accessors
 * consult LoginRespDTO's private hook instead.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 指纹登录返回值
 */
@Keep
public class LoginByFingerRespDTO extends LoginRespDTO {
    private static transient ISurgeon $surgeonFlag;
    /**
     * 加密信息
     */
    private String encryptionInfo;

    public String getEncryptionInfo() {
        ISurgeon surgeon = $surgeonFlag;
        // The dispatched result is cast to String, so a handler returning another type throws
        // ClassCastException.
        if (InstrumentAPI.support(surgeon, "-550677519")) {
            return (String) surgeon.surgeon$dispatch("-550677519", new Object[]{this});
        }
        return encryptionInfo;
    }

    public void setEncryptionInfo(String encryptionInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "991759373")) {
            surgeon.surgeon$dispatch("991759373", new Object[]{this, encryptionInfo});
            return;
        }
        this.encryptionInfo = encryptionInfo;
    }

}
