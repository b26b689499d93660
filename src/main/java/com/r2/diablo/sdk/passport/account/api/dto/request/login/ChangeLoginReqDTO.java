/*
 * Request object that names a target session by both its id and its token, on top of the inherited
 * CommonStepBaseReqDTO fields. The two values are independent fields, so nothing here keeps them
 * paired, and callers set both before sending.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class ChangeLoginReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5215019241715309424L;

    /**
     * Both target fields start null until their setters run.
     */
    private String targetSessionId;

    private String targetSessionToken;

    //===================getter/setter===================//
    public String getTargetSessionId() {
        return targetSessionId;
    }

    public String getTargetSessionToken() {
        return targetSessionToken;
    }

    public void setTargetSessionId(String targetSessionId) {
        this.targetSessionId = targetSessionId;
    }

    public void setTargetSessionToken(String targetSessionToken) {
        this.targetSessionToken = targetSessionToken;
    }

}
