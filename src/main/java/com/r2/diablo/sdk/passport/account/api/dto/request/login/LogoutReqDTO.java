/*
 * Logout request with a single isActive flag beside the inherited common step fields. Its getter
 * and setter use the same InstrumentAPI.support check, calling surgeon$dispatch when the key is
 * handled and touching the field otherwise.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LogoutReqDTO extends CommonStepBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = 8484439028103783031L;

    /**
     * Pins the fastjson key to "isActive", so the JSON name does not depend on how the
     * getIsActive/setIsActive pair is read.
     */
    @JSONField(
        name = "isActive"
    )
    private Boolean isActive;

    public LogoutReqDTO() {
    }

    public Boolean getIsActive() {
        if (InstrumentAPI.support($surgeonFlag, "230746548")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("230746548", new Object[]{this});
        } else {
            return this.isActive;
        }
    }

    public void setIsActive(Boolean isActive) {
        if (InstrumentAPI.support($surgeonFlag, "923782658")) {
            $surgeonFlag.surgeon$dispatch("923782658", new Object[]{this, isActive});
        } else {
            this.isActive = isActive;
        }
    }
}
