/*
 * Step response that adds a connectCode string to StepRespDTO. Its getter and setter first offer
 * the call to the static $surgeonFlag handler via InstrumentAPI.support.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

@Keep
public class GetConnectCodeRespDTO extends StepRespDTO {
    private static transient ISurgeon $surgeonFlag;
    private String connectCode;

    public String getConnectCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-515997663")) {
            return (String) surgeon.surgeon$dispatch("-515997663", new Object[]{this});
        }
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1116009611")) {
            surgeon.surgeon$dispatch("-1116009611", new Object[]{this, connectCode});
            // When the handler takes the key, the field is left unchanged.
            return;
        }
        this.connectCode = connectCode;
    }
}
