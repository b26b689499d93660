/*
 * Carries one boolean flag on top of StepRespDTO, read and written through accessors that can each
 * be redirected via $surgeonFlag.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

@Keep
public class SimLoginConfigRespDTO extends StepRespDTO {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;
    /**
     * 是否静默勾选一键登录协议
     */
    private boolean silentSignAgreement;

    public boolean getSilentSignAgreement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-634494347")) {
            // The dispatched Object is cast to Boolean and then unboxed, so a null result would
            // throw NullPointerException.
            return (Boolean) surgeon.surgeon$dispatch("-634494347", new Object[]{this});
        }
        return silentSignAgreement;
    }

    public void setSilentSignAgreement(boolean silentSignAgreement) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2117172233")) {
            // The primitive argument is autoboxed to Boolean so it fits the Object array.
            surgeon.surgeon$dispatch("-2117172233", new Object[]{this, silentSignAgreement});
            return;
        }
        this.silentSignAgreement = silentSignAgreement;
    }
}
