/*
 * Carries the encryption information returned when a fingerprint is bound, on top of the step data
 * inherited from StepRespDTO. Its two accessors consult this class's own static surgeon hook
 * before touching the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

/**
 * 绑定指纹返回值
 */
@Keep
public class BindFingerRespDTO extends StepRespDTO {
    private static transient ISurgeon $surgeonFlag;
    /**
     * 加密信息
     */
    private String encryptionInfo;

    public String getEncryptionInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "515927394")) {
            return (String) surgeon.surgeon$dispatch("515927394", new Object[]{this});
        }
        return encryptionInfo;
    }

    public void setEncryptionInfo(String encryptionInfo) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook claims this id, the value is not stored here; only the dispatched handler
        // decides what happens.
        if (InstrumentAPI.support(surgeon, "-303226692")) {
            surgeon.surgeon$dispatch("-303226692", new Object[]{this, encryptionInfo});
            return;
        }
        this.encryptionInfo = encryptionInfo;
    }

}
