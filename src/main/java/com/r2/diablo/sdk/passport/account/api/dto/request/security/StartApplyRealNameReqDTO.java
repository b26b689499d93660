/*
 * Request body for starting a real-name application, carrying the chosen verification way and an
 * H5 window feature as boxed Integers that stay null until set. The four accessors share one
 * guard: read the static ISurgeon, ask InstrumentAPI.support about the method's id, then either
 * forward with this and any argument or fall back to the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class StartApplyRealNameReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -3550962853434897461L;

    /**
     * 实名认证方式
     */
    private Integer realNameWay;

    /**
     * H5窗口特性
     */
    private Integer windowFeature;

    public Integer getRealNameWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "542826366")) {
            return (Integer) surgeon.surgeon$dispatch("542826366", new Object[]{this});
        }
        return realNameWay;
    }

    public Integer getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-421175938")) {
            return (Integer) surgeon.surgeon$dispatch("-421175938", new Object[]{this});
        }
        return windowFeature;
    }

    public void setRealNameWay(Integer realNameWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "341903732")) {
            // With a handler active the call ends here, so realNameWay is written only if the
            // handler does it.
            surgeon.surgeon$dispatch("341903732", new Object[]{this, realNameWay});
            return;
        }
        this.realNameWay = realNameWay;
    }

    public void setWindowFeature(Integer windowFeature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1007615604")) {
            surgeon.surgeon$dispatch("1007615604", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }

}
