/*
 * Holds the three values of a request that reports an authentication outcome: a token string and
 * two Integer codes, added to what SecurityBaseReqDTO carries. Every getter and setter first
 * offers the call to the shared static $surgeonFlag hook through InstrumentAPI.support with its
 * own fixed key. Only when that check fails does it touch the field itself. On the hook path,
 * surgeon$dispatch receives this, plus the new value for setters, and a getter casts the result to
 * the field type.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 提交认证结果接口请求类
 */
@Keep
public class SubmitAuthResultReqDTO extends SecurityBaseReqDTO {

    /**
     * Shared by all instances of this class; each accessor copies it into a local once, so the
     * support check and the dispatch use the same hook object.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization identity: if instances go through Java serialization, changing this makes
     * forms written with the old value unreadable.
     */
    private static final long serialVersionUID = -1175471841609033519L;

    /** 认证 token */
    private String authToken;

    /** 认证方式 */
    private Integer authWay;

    /** 是否已认证 */
    private Integer hasBeenAuth;

    public String getAuthToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-259596676")) {
            return (String) surgeon.surgeon$dispatch("-259596676", new Object[]{this});
        } else {
            return authToken;
        }
    }

    public Integer getAuthWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "931071893")) {
            return (Integer) surgeon.surgeon$dispatch("931071893", new Object[]{this});
        } else {
            // Both codes are boxed, so a value never set comes back as null, and a caller unboxing
            // it to int gets a NullPointerException.
            return authWay;
        }
    }

    public Integer getHasBeenAuth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1695614610")) {
            return (Integer) surgeon.surgeon$dispatch("-1695614610", new Object[]{this});
        } else {
            return hasBeenAuth;
        }
    }

    public void setAuthToken(String authToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1422767238")) {
            surgeon.surgeon$dispatch("-1422767238", new Object[]{this, authToken});
        } else {
            this.authToken = authToken;
        }
    }

    public void setAuthWay(Integer authWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-787595715")) {
            surgeon.surgeon$dispatch("-787595715", new Object[]{this, authWay});
        } else {
            this.authWay = authWay;
        }
    }

    public void setHasBeenAuth(Integer hasBeenAuth) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-330289788")) {
            surgeon.surgeon$dispatch("-330289788", new Object[]{this, hasBeenAuth});
        } else {
            this.hasBeenAuth = hasBeenAuth;
        }
    }
}
