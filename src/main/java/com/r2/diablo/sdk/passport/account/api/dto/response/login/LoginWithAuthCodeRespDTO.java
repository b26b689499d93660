/*
 * Extends LoginRespDTO with a public auth-type code and derives a login-method label from it. Like
 * the other accessors here, the label method can be redirected through $surgeonFlag.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class LoginWithAuthCodeRespDTO extends LoginRespDTO {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;
    public int oneClickLoginAuthType = -1;

    /**
     * 登录方式
     */
    public String getLoginMethod() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1084399259")) {
            return (String) surgeon.surgeon$dispatch("-1084399259", new Object[]{this});
        }
        int oneClickLoginAuthType = this.oneClickLoginAuthType;
        // Example: code 0 gives the first label and 1 gives the second. The default -1, or any
        // other value, yields an empty string, never null.
        if (oneClickLoginAuthType == 0) {
            return "运营商";
        } else if (oneClickLoginAuthType == 1) {
            return "本地";
        }
        return "";
    }
}
