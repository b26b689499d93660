/*
 * Carries a request to update real-name details: a real-name token plus the target full name and
 * ID number, on top of ClientBaseReqDTO. Each of the six accessors reads the static $surgeonFlag
 * once and asks InstrumentAPI.support whether it handles that accessor's key. If it does, the
 * accessor passes this, and the new value for setters, to surgeon$dispatch and casts any result to
 * String; otherwise it uses the field directly. The three fields are independent, so setters may
 * be called in any order.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 更新实名信息接口请求类
 */
@Keep
public class SubmitUpdateRealNameReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization identity; changing it breaks reading of instances serialized with the old
     * value.
     */
    private static final long serialVersionUID = -7385394916189195047L;

    /** 实名 Token */
    private String realNameToken;

    /** 目标实名信息-姓名 */
    private String targetFullName;

    /** 目标实名信息-证件号 */
    private String targetIdNumber;

    public String getRealNameToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-515331000")) {
            return (String) surgeon.surgeon$dispatch("-515331000", new Object[]{this});
        } else {
            return realNameToken;
        }
    }

    public String getTargetFullName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1030386185")) {
            return (String) surgeon.surgeon$dispatch("1030386185", new Object[]{this});
        } else {
            return targetFullName;
        }
    }

    public String getTargetIdNumber() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-307303533")) {
            return (String) surgeon.surgeon$dispatch("-307303533", new Object[]{this});
        } else {
            return targetIdNumber;
        }
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-664055506")) {
            surgeon.surgeon$dispatch("-664055506", new Object[]{this, realNameToken});
        } else {
            this.realNameToken = realNameToken;
        }
    }

    public void setTargetFullName(String targetFullName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1534873355")) {
            surgeon.surgeon$dispatch("-1534873355", new Object[]{this, targetFullName});
        } else {
            // The name is stored as given; passing null clears it on the direct path.
            this.targetFullName = targetFullName;
        }
    }

    public void setTargetIdNumber(String targetIdNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-53581653")) {
            surgeon.surgeon$dispatch("-53581653", new Object[]{this, targetIdNumber});
        } else {
            // The ID number is stored exactly as passed, with no format check or trimming.
            this.targetIdNumber = targetIdNumber;
        }
    }
}
