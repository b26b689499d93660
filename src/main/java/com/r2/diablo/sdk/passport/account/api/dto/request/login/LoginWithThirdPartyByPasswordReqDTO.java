/*
 * Carries a password-based third-party login request: the third-party type, a username and a
 * password, on top of the common step fields inherited from CommonStepBaseReqDTO. Each getter and
 * setter first asks InstrumentAPI.support whether $surgeonFlag handles that accessor's own string
 * key. If it does, the call goes through surgeon$dispatch with the instance, plus the new value
 * for setters, in an Object array. Otherwise the accessor reads or writes the plain field. No
 * field is checked, so any of them stays null until its setter runs.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithThirdPartyByPasswordReqDTO extends CommonStepBaseReqDTO {
    /**
     * Static, so one handler is shared by every instance; a static field is never written by Java
     * serialization, so transient changes nothing here.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7819143959110697930L;
    private String thirdPartyType;
    private String username;
    private String password;

    public LoginWithThirdPartyByPasswordReqDTO() {
    }

    public String getPassword() {
        if (InstrumentAPI.support($surgeonFlag, "-2074771050")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2074771050", new Object[]{this});
        } else {
            return this.password;
        }
    }

    public String getThirdPartyType() {
        if (InstrumentAPI.support($surgeonFlag, "1239290260")) {
            return (String) $surgeonFlag.surgeon$dispatch("1239290260", new Object[]{this});
        } else {
            return this.thirdPartyType;
        }
    }

    public String getUsername() {
        if (InstrumentAPI.support($surgeonFlag, "591586385")) {
            return (String) $surgeonFlag.surgeon$dispatch("591586385", new Object[]{this});
        } else {
            return this.username;
        }
    }

    public void setPassword(String password) {
        if (InstrumentAPI.support($surgeonFlag, "224279048")) {
            $surgeonFlag.surgeon$dispatch("224279048", new Object[]{this, password});
        } else {
            // The password is stored exactly as passed, with no trimming or transformation in this
            // class.
            this.password = password;
        }
    }

    public void setThirdPartyType(String thirdPartyType) {
        if (InstrumentAPI.support($surgeonFlag, "646185674")) {
            $surgeonFlag.surgeon$dispatch("646185674", new Object[]{this, thirdPartyType});
        } else {
            this.thirdPartyType = thirdPartyType;
        }
    }

    public void setUsername(String username) {
        if (InstrumentAPI.support($surgeonFlag, "1276980909")) {
            $surgeonFlag.surgeon$dispatch("1276980909", new Object[]{this, username});
        } else {
            this.username = username;
        }
    }
}
