/*
 * Holds one UserRealNameInfo value as a serializable response object. Its getter and setter first
 * ask the static ISurgeon hook whether it handles that method's string key and, if it does, hand
 * the call to the hook instead of touching the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

@Keep
public class SubmitApplyRealNameRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -1924876260329086031L;

    private UserRealNameInfo userRealNameInfo;

    /**
     * Returns the stored info, which is null until set. When the hook supports this key, its
     * result is cast to UserRealNameInfo, so any other returned type throws ClassCastException.
     */
    public UserRealNameInfo getUserRealNameInfo() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-483378842")) {
            return (UserRealNameInfo) iSurgeon.surgeon$dispatch("-483378842", new Object[]{this});
        }
        return userRealNameInfo;
    }

    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "641567316")) {
            iSurgeon.surgeon$dispatch("641567316", new Object[]{this, userRealNameInfo});
        } else {
            this.userRealNameInfo = userRealNameInfo;
        }
    }
}
