/*
 * Request body for a basic user info query keyed by a passport id held as a String. The two
 * accessors forward to the ISurgeon when InstrumentAPI.support accepts their dispatch id, and
 * otherwise read or write the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class QueryUserBasicInfoReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 4346350459072103952L;

    /**
     * passport 用户主键Id
     */
    private String passportId;

    public String getPassportId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2036060436")) {
            // A handler gets an Object array holding just this; the setter adds the new value as
            // the second element.
            return (String) surgeon.surgeon$dispatch("-2036060436", new Object[]{this});
        }
        return passportId;
    }

    public void setPassportId(String passportId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-803247502")) {
            surgeon.surgeon$dispatch("-803247502", new Object[]{this, passportId});
            return;
        }
        this.passportId = passportId;
    }

}
