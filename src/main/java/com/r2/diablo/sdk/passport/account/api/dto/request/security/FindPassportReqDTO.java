/*
 * Request body for a passport lookup by area code, mobile number and a numeric method code, all
 * kept as nullable fields. Every accessor reads the static ISurgeon into a local and checks its
 * own dispatch id with InstrumentAPI.support. If supported, it forwards to surgeon$dispatch;
 * otherwise it falls back to a plain field read or write.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class FindPassportReqDTO extends ClientBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -3596480906972220944L;
    private String areaCode;
    /**
     * Boxed Integer, so null means unset, and a caller that unboxes it without a null check gets a
     * NullPointerException.
     */
    private Integer findMethod;
    private String mobile;

    public String getAreaCode() {
        ISurgeon surgeon = $surgeonFlag;
        // The local copy of $surgeonFlag means the support check and the dispatch use the same
        // reference even if the static field is reassigned between them.
        if (InstrumentAPI.support(surgeon, "-978405161")) {
            return (String) surgeon.surgeon$dispatch("-978405161", new Object[]{this});
        }
        return areaCode;
    }

    public Integer getFindMethod() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "955372144")) {
            return (Integer) surgeon.surgeon$dispatch("955372144", new Object[]{this});
        }
        return findMethod;
    }

    public String getMobile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "544024031")) {
            return (String) surgeon.surgeon$dispatch("544024031", new Object[]{this});
        }
        return mobile;
    }

    public void setAreaCode(String areaCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-148116761")) {
            // Returning right after dispatch leaves areaCode untouched, so the handler alone
            // decides what the setter does.
            surgeon.surgeon$dispatch("-148116761", new Object[]{this, areaCode});
            return;
        }
        this.areaCode = areaCode;
    }

    public void setFindMethod(Integer findMethod) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1843055962")) {
            surgeon.surgeon$dispatch("1843055962", new Object[]{this, findMethod});
            return;
        }
        this.findMethod = findMethod;
    }

    public void setMobile(String mobile) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1710216225")) {
            surgeon.surgeon$dispatch("-1710216225", new Object[]{this, mobile});
            return;
        }
        this.mobile = mobile;
    }
}
