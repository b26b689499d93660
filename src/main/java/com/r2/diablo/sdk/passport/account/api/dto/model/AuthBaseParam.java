/*
 * Serializable holder for an authorization token and an Integer auth way. Each getter and setter
 * first offers the call to surgeon$dispatch when InstrumentAPI.support accepts the shared
 * $surgeonFlag and that method's key, and otherwise reads or writes the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

public class AuthBaseParam implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed so that edits to the class do not change its serialized identity; a different value
     * would make earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -233498346312323241L;

    /**
     * 授权ticket
     */
    private String authToken;

    /**
     * Boxed, so it is null until setAuthWay is called.
     */
    private Integer authWay;

    public String getAuthToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "617414462")) {
            return (String) surgeon.surgeon$dispatch("617414462", new Object[]{this});
        }
        return authToken;
    }

    public Integer getAuthWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1097909907")) {
            return (Integer) surgeon.surgeon$dispatch("1097909907", new Object[]{this});
        }
        return authWay;
    }

    public void setAuthToken(String authToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-5225736")) {
            surgeon.surgeon$dispatch("-5225736", new Object[]{this, authToken});
            return;
        }
        this.authToken = authToken;
    }

    public void setAuthWay(Integer authWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89415423")) {
            surgeon.surgeon$dispatch("89415423", new Object[]{this, authWay});
            return;
        }
        this.authWay = authWay;
    }
}
