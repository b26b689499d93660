/*
 * A Serializable response holding two strings, an auth info value and a third-party type. Each
 * accessor checks InstrumentAPI.support on its own key, then either dispatches through
 * $surgeonFlag or uses the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class GetBindThirdPartyInfoRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * 三方授权码
     */
    private String authInfo;

    /**
     * 第三方类型
     */
    private String thirdPartyType;

    public String getAuthInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1240447438")) {
            return (String) surgeon.surgeon$dispatch("1240447438", new Object[]{this});
        }
        return authInfo;
    }

    public String getThirdPartyType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "482657201")) {
            return (String) surgeon.surgeon$dispatch("482657201", new Object[]{this});
        }
        return thirdPartyType;
    }

    public void setAuthInfo(String authInfo) {
        ISurgeon surgeon = $surgeonFlag;
        // When the key is supported, the dispatch replaces the assignment entirely and its return
        // value is ignored.
        if (InstrumentAPI.support(surgeon, "-83162928")) {
            surgeon.surgeon$dispatch("-83162928", new Object[]{this, authInfo});
            return;
        }
        this.authInfo = authInfo;
    }

    public void setThirdPartyType(String thirdPartyType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1334602675")) {
            surgeon.surgeon$dispatch("-1334602675", new Object[]{this, thirdPartyType});
            return;
        }
        // The value is not checked: null or any string is stored.
        this.thirdPartyType = thirdPartyType;
    }
}
