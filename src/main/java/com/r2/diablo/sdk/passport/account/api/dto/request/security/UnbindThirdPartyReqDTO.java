/*
 * Carries an unbind request that names a third-party account by type and id, on top of
 * ClientBaseReqDTO. Each getter and setter first offers the call to the static $surgeonFlag hook
 * via InstrumentAPI.support with its own key. It reads or writes the field only when that check
 * fails.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 解绑三方账号接口请求类
 */
@Keep
public class UnbindThirdPartyReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 444022733192317374L;

    /** 三方账号类型 */
    private String thirdPartyType;

    /** 三方账号 id */
    private String thirdPartyId;

    public String getThirdPartyId() {
        ISurgeon surgeon = $surgeonFlag;
        // On the hook path the result is cast to String; any other type throws ClassCastException
        // here.
        if (InstrumentAPI.support(surgeon, "914860141")) {
            return (String) surgeon.surgeon$dispatch("914860141", new Object[]{this});
        } else {
            return thirdPartyId;
        }
    }

    public String getThirdPartyType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "666484556")) {
            return (String) surgeon.surgeon$dispatch("666484556", new Object[]{this});
        } else {
            return thirdPartyType;
        }
    }

    /**
     * Type and id are set separately, and nothing here checks that both are present.
     */
    public void setThirdPartyId(String thirdPartyId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1306225647")) {
            surgeon.surgeon$dispatch("-1306225647", new Object[]{this, thirdPartyId});
        } else {
            this.thirdPartyId = thirdPartyId;
        }
    }

    public void setThirdPartyType(String thirdPartyType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69078034")) {
            surgeon.surgeon$dispatch("69078034", new Object[]{this, thirdPartyType});
        } else {
            this.thirdPartyType = thirdPartyType;
        }
    }
}
