/*
 * Holds a third-party login request that uses a token from the outside provider. It carries the
 * provider type, that token and a string map of extra login details, next to the fields from
 * CommonStepBaseReqDTO. Every accessor follows one pattern: when InstrumentAPI.support reports
 * that $surgeonFlag handles the method's key, surgeon$dispatch receives this (and the argument for
 * setters) and its result is cast and returned. Otherwise the field is used directly. Values are
 * neither validated nor given defaults.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.util.Map;

@Keep
public class LoginWithThirdPartyReqDTO extends CommonStepBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -7819143959110697930L;
    private String thirdPartyType;
    private String thirdPartyToken;
    /**
     * Free-form extra login details; null until setLoginExtInfo is called.
     */
    private Map<String, String> loginExtInfo;

    public LoginWithThirdPartyReqDTO() {
    }

    public Map<String, String> getLoginExtInfo() {
        if (InstrumentAPI.support($surgeonFlag, "-936855422")) {
            // The dispatched result is cast to the raw Map type, an unchecked conversion to
            // Map<String, String>.
            return (Map) $surgeonFlag.surgeon$dispatch("-936855422", new Object[]{this});
        } else {
            return this.loginExtInfo;
        }
    }

    public String getThirdPartyToken() {
        if (InstrumentAPI.support($surgeonFlag, "1115107171")) {
            return (String) $surgeonFlag.surgeon$dispatch("1115107171", new Object[]{this});
        } else {
            return this.thirdPartyToken;
        }
    }

    public String getThirdPartyType() {
        if (InstrumentAPI.support($surgeonFlag, "375612934")) {
            return (String) $surgeonFlag.surgeon$dispatch("375612934", new Object[]{this});
        } else {
            return this.thirdPartyType;
        }
    }

    public void setLoginExtInfo(Map<String, String> loginExtInfo) {
        if (InstrumentAPI.support($surgeonFlag, "449629924")) {
            $surgeonFlag.surgeon$dispatch("449629924", new Object[]{this, loginExtInfo});
        } else {
            // Keeps the caller's map reference rather than a copy, so later changes to that map
            // show through getLoginExtInfo.
            this.loginExtInfo = loginExtInfo;
        }
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        if (InstrumentAPI.support($surgeonFlag, "490397299")) {
            $surgeonFlag.surgeon$dispatch("490397299", new Object[]{this, thirdPartyToken});
        } else {
            this.thirdPartyToken = thirdPartyToken;
        }
    }

    public void setThirdPartyType(String thirdPartyType) {
        if (InstrumentAPI.support($surgeonFlag, "-358007656")) {
            $surgeonFlag.surgeon$dispatch("-358007656", new Object[]{this, thirdPartyType});
        } else {
            this.thirdPartyType = thirdPartyType;
        }
    }
}
