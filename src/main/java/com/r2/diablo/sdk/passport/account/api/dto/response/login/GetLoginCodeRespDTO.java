/*
 * Login response that adds a connectCode string to LoginRespDTO. Its getter and setter hand the
 * call to surgeon$dispatch when InstrumentAPI.support accepts their key, and otherwise use the
 * field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class GetLoginCodeRespDTO extends LoginRespDTO {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Same name as the field in GetConnectCodeRespDTO, but this class extends LoginRespDTO instead
     * of StepRespDTO.
     */
    private String connectCode;

    public String getConnectCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-124923198")) {
            return (String) surgeon.surgeon$dispatch("-124923198", new Object[]{this});
        }
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1877603084")) {
            surgeon.surgeon$dispatch("-1877603084", new Object[]{this, connectCode});
            return;
        }
        this.connectCode = connectCode;
    }
}
