/*
 * Request for an authentication address. It carries the token from the previous step, an Integer
 * verification way and an Integer window feature on top of the inherited client context. Each
 * getter and setter checks this class's own $surgeonFlag with a method-specific id. When that is
 * supported it forwards to surgeon$dispatch; otherwise it uses the field. The two Integer fields
 * are null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * <p>
 * 获取通用验证的地址request
 */
@Keep
public class GetCommonAuthUrlReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Must stay unchanged for previously serialized instances of this class to deserialize. This
     * value is independent of the one in ClientBaseReqDTO, because each serializable class in a
     * hierarchy is checked against its own.
     */
    private static final long serialVersionUID = -6810699478961072636L;

    /**
     * 上一步验证返回的token
     */
    private String authToken;

    /**
     * 验证方式
     */
    private Integer authWay;

    /**
     * 窗口特性
     */
    private Integer windowFeature;

    public String getAuthToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1082651792")) {
            return (String) surgeon.surgeon$dispatch("-1082651792", new Object[]{this});
        }
        return authToken;
    }

    public void setAuthToken(String authToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1167672058")) {
            surgeon.surgeon$dispatch("-1167672058", new Object[]{this, authToken});
            return;
        }
        this.authToken = authToken;
    }

    public Integer getAuthWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2012900385")) {
            return (Integer) surgeon.surgeon$dispatch("2012900385", new Object[]{this});
        }
        return authWay;
    }

    public void setAuthWay(Integer authWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1610650831")) {
            surgeon.surgeon$dispatch("-1610650831", new Object[]{this, authWay});
            return;
        }
        this.authWay = authWay;
    }

    /**
     * Returns the boxed value as stored; no default is substituted when windowFeature was never
     * set.
     */
    public Integer getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-160703550")) {
            return (Integer) surgeon.surgeon$dispatch("-160703550", new Object[]{this});
        }
        return windowFeature;
    }

    public void setWindowFeature(Integer windowFeature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "492325040")) {
            surgeon.surgeon$dispatch("492325040", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }
}
