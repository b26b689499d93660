/*
 * Request that adds a passport id to the fields inherited from GetAuthenticateUserTokenReqDTO. Its
 * getter and setter defer to the static $surgeonFlag handler or use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @description 内部passport授权用户业务Token请求DTO
 */
public class GetAuthTokenReqDTO extends GetAuthenticateUserTokenReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private Long passportId;

    public Long getPassportId() {
        // If InstrumentAPI reports that the handler supports this key, the handler's return value
        // is used and the field is never read.
        if (InstrumentAPI.support($surgeonFlag, "1862306559")) {
            return (Long) $surgeonFlag.surgeon$dispatch("1862306559", new Object[]{this});
        }
        return this.passportId;
    }

    public void setPassportId(Long passportId) {
        if (InstrumentAPI.support($surgeonFlag, "-988093943")) {
            $surgeonFlag.surgeon$dispatch("-988093943", new Object[]{this, passportId});
            return;
        }
        this.passportId = passportId;
    }
}
