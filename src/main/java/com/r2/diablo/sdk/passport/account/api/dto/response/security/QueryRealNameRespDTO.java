/*
 * A Serializable response carrying one UserRealNameInfo. Its getter and setter each let
 * $surgeonFlag take over the call when InstrumentAPI.support accepts their key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

@Keep
public class QueryRealNameRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * Changing this id makes previously serialized instances unreadable by this class.
     */
    private static final long serialVersionUID = 5406662582793863684L;

    /**
     * 实名用户信息
     */
    private UserRealNameInfo userRealNameInfo;

    public UserRealNameInfo getUserRealNameInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124748244")) {
            // Cast without a check, so a dispatch that returns another type throws
            // ClassCastException here.
            return (UserRealNameInfo) surgeon.surgeon$dispatch("124748244", new Object[]{this});
        }
        return userRealNameInfo;
    }

    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1981329498")) {
            surgeon.surgeon$dispatch("-1981329498", new Object[]{this, userRealNameInfo});
            return;
        }
        // Keeps the caller's reference, so later changes to that object show through the getter.
        this.userRealNameInfo = userRealNameInfo;
    }
}
