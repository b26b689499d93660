/*
 * Adds four application and client identity strings to the request id and timestamp inherited from
 * MemberRequstBaseDTO, so every instance starts with those two already filled. Each getter and
 * setter first asks InstrumentAPI whether the static $surgeonFlag handler supports its key. If it
 * does, the handler does the work and the field is left untouched; otherwise the plain field is
 * read or written.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class UserBaseReqDTO extends MemberRequstBaseDTO {
    /**
     * Each class in this hierarchy declares its own private static handler. A handler set here
     * therefore affects only the accessors below and not the inherited ones.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * These four fields are null until their setters run; nothing here checks or defaults them.
     */
    private String appCode;
    private String appId;
    private String bizId;
    private String clientId;

    public String getAppCode() {
        if (InstrumentAPI.support($surgeonFlag, "-1117076664")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1117076664", new Object[]{this});
        }
        return this.appCode;
    }

    public String getAppId() {
        if (InstrumentAPI.support($surgeonFlag, "-472743050")) {
            return (String) $surgeonFlag.surgeon$dispatch("-472743050", new Object[]{this});
        }
        return this.appId;
    }

    public String getBizId() {
        if (InstrumentAPI.support($surgeonFlag, "1776805096")) {
            return (String) $surgeonFlag.surgeon$dispatch("1776805096", new Object[]{this});
        }
        return this.bizId;
    }

    public String getClientId() {
        if (InstrumentAPI.support($surgeonFlag, "-1212689886")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1212689886", new Object[]{this});
        }
        return this.clientId;
    }

    public void setAppCode(String appCode) {
        // Setters pass the instance and the new value to the handler and return at once. The
        // assignment below runs only when no handler claims the key.
        if (InstrumentAPI.support($surgeonFlag, "-1885891794")) {
            $surgeonFlag.surgeon$dispatch("-1885891794", new Object[]{this, appCode});
            return;
        }
        this.appCode = appCode;
    }

    public void setAppId(String appId) {
        if (InstrumentAPI.support($surgeonFlag, "721234880")) {
            $surgeonFlag.surgeon$dispatch("721234880", new Object[]{this, appId});
            return;
        }
        this.appId = appId;
    }

    public void setBizId(String bizId) {
        if (InstrumentAPI.support($surgeonFlag, "1737750670")) {
            $surgeonFlag.surgeon$dispatch("1737750670", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    public void setClientId(String clientId) {
        if (InstrumentAPI.support($surgeonFlag, "1178991356")) {
            $surgeonFlag.surgeon$dispatch("1178991356", new Object[]{this, clientId});
            return;
        }
        this.clientId = clientId;
    }
}
