/*
 * Request for a mobile verification address, holding a token string and an Integer window feature
 * alongside the inherited client context.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * <p>
 * 获取手机验证的地址request
 */
@Keep
public class GetMobileAuthUrlReqDTO extends ClientBaseReqDTO {

    /**
     * Static, and so shared by all instances. Marking it transient has no further effect, since
     * Java serialization never writes static fields.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -6810699478961072636L;

    /**
     * Not validated here; null or empty values are stored as given.
     */
    private String token;

    /**
     * 窗口特性
     */
    private Integer windowFeature;

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-952098015")) {
            return (String) surgeon.surgeon$dispatch("-952098015", new Object[]{this});
        }
        return token;
    }

    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1253867147")) {
            surgeon.surgeon$dispatch("-1253867147", new Object[]{this, token});
            return;
        }
        this.token = token;
    }

    public Integer getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2141529337")) {
            return (Integer) surgeon.surgeon$dispatch("2141529337", new Object[]{this});
        }
        return windowFeature;
    }

    public void setWindowFeature(Integer windowFeature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1152899495")) {
            surgeon.surgeon$dispatch("-1152899495", new Object[]{this, windowFeature});
            // The early return means windowFeature keeps its previous value when the call is
            // redirected.
            return;
        }
        this.windowFeature = windowFeature;
    }

}
