/*
 * Serializable response carrying a single UserRealNameInfo. Its accessors hand each call to the
 * static ISurgeon hook when InstrumentAPI.support accepts the method's key, and otherwise use the
 * field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

@Keep
public class SubmitUpdateRealNameRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -210837322924235117L;

    private UserRealNameInfo userRealNameInfo;

    public UserRealNameInfo getUserRealNameInfo() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-510010295")) {
            return (UserRealNameInfo) iSurgeon.surgeon$dispatch("-510010295", new Object[]{this});
        }
        return userRealNameInfo;
    }

    /**
     * On the hooked path the argument goes to surgeon$dispatch together with this object, and the
     * field is not assigned here. Otherwise the reference is stored exactly as given.
     */
    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-184007727")) {
            iSurgeon.surgeon$dispatch("-184007727", new Object[]{this, userRealNameInfo});
        } else {
            this.userRealNameInfo = userRealNameInfo;
        }
    }
}
