/*
 * Request body for querying a real-person verification token: it carries the token from the
 * real-name step, a dialog flag, and a target name and ID number. Each of the eight accessors runs
 * the same guard: it asks InstrumentAPI.support about its own id and, when supported, forwards to
 * the static ISurgeon with this (plus the new value for setters); otherwise it uses the field. No
 * field depends on another, so setters may be called in any order.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class QueryRPVerifyTokenReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -707735738478780222L;

    /**
     * 获取实名认证功能时，返回的 token
     */
    private String realNameToken;

    /**
     * false: 表示无需弹框
     */
    private Boolean dialogConfirmFlag;

    /**
     * 目标身份证姓名
     */
    private String targetFullName;

    /**
     * 目标身份证号码
     */
    private String targetIdNumber;

    public Boolean getDialogConfirmFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1840531377")) {
            // Cast to Boolean; a null handler result passes through as null rather than becoming a
            // default value.
            return (Boolean) surgeon.surgeon$dispatch("1840531377", new Object[]{this});
        }
        return dialogConfirmFlag;
    }

    public String getRealNameToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-490828104")) {
            return (String) surgeon.surgeon$dispatch("-490828104", new Object[]{this});
        }
        return realNameToken;
    }

    public String getTargetFullName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1789975961")) {
            return (String) surgeon.surgeon$dispatch("1789975961", new Object[]{this});
        }
        return targetFullName;
    }

    public String getTargetIdNumber() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "452286243")) {
            return (String) surgeon.surgeon$dispatch("452286243", new Object[]{this});
        }
        return targetIdNumber;
    }

    public void setDialogConfirmFlag(Boolean dialogConfirmFlag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1210703117")) {
            // Setters return straight after dispatch, so with a handler active the field keeps its
            // old value unless the handler writes it.
            surgeon.surgeon$dispatch("1210703117", new Object[]{this, dialogConfirmFlag});
            return;
        }
        this.dialogConfirmFlag = dialogConfirmFlag;
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95534270")) {
            surgeon.surgeon$dispatch("95534270", new Object[]{this, realNameToken});
            return;
        }
        this.realNameToken = realNameToken;
    }

    public void setTargetFullName(String targetFullName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "537573221")) {
            surgeon.surgeon$dispatch("537573221", new Object[]{this, targetFullName});
            return;
        }
        this.targetFullName = targetFullName;
    }

    public void setTargetIdNumber(String targetIdNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2018864923")) {
            surgeon.surgeon$dispatch("2018864923", new Object[]{this, targetIdNumber});
            return;
        }
        this.targetIdNumber = targetIdNumber;
    }
}
