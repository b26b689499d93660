/*
 * Request body for an extra user info query keyed by a passport id held as a boxed Long, so it
 * stays null until set. The getter and setter defer to the ISurgeon when InstrumentAPI.support
 * accepts their id.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class QueryUserExtraInfoReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 8368882812173420984L;


    /**
     * passport 用户Id
     */
    private Long passportId;

    public Long getPassportId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1433484607")) {
            // The handler's result must be a Long or null, or the cast throws ClassCastException.
            return (Long) surgeon.surgeon$dispatch("1433484607", new Object[]{this});
        }
        return passportId;
    }

    public void setPassportId(Long passportId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1396672567")) {
            surgeon.surgeon$dispatch("-1396672567", new Object[]{this, passportId});
            return;
        }
        this.passportId = passportId;
    }
}
