/*
 * A Serializable wrapper around one UserRealNameInfo, with a getter and a setter that can each be
 * routed to $surgeonFlag.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

@Keep
public class FindRealNameRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed id: a serialized stream carrying a different id fails to deserialize with
     * InvalidClassException. Keep this value unless breaking compatibility with the old format is
     * intended.
     */
    private static final long serialVersionUID = 1921933877968761819L;

    /**
     * 实名用户信息
     */
    private UserRealNameInfo userRealNameInfo;

    public UserRealNameInfo getUserRealNameInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1509806191")) {
            return (UserRealNameInfo) surgeon.surgeon$dispatch("-1509806191", new Object[]{this});
        }
        return userRealNameInfo;
    }

    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1112909431")) {
            surgeon.surgeon$dispatch("-1112909431", new Object[]{this, userRealNameInfo});
            return;
        }
        // Stores the reference as given, so the object stays shared with the caller rather than
        // copied.
        this.userRealNameInfo = userRealNameInfo;
    }
}
