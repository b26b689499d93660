/*
 * Request body for starting a real-name update, carrying only an H5 window feature code as a
 * nullable Integer. The getter and setter forward to the static ISurgeon when
 * InstrumentAPI.support accepts their dispatch id, and otherwise use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class StartUpdateRealNameReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 5392130948150020195L;

    /**
     * H5窗口特性
     */
    private Integer windowFeature;

    public Integer getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-578582675")) {
            return (Integer) surgeon.surgeon$dispatch("-578582675", new Object[]{this});
        }
        return windowFeature;
    }

    public void setWindowFeature(Integer windowFeature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "422974053")) {
            // Returning here skips the field write while a handler is active.
            surgeon.surgeon$dispatch("422974053", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }
}
