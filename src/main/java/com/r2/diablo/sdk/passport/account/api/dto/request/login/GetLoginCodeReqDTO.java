/*
 * Request object that carries a target app code and target business id over the inherited
 * CommonStepBaseReqDTO fields. It matches ConnectLoginReqDTO without the connect scene.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class GetLoginCodeReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5215019241715309424L;

    /**
     * Both target fields default to null and accept any string, including an empty one.
     */
    private String targetAppCode;

    private String targetBizId;

    //===================getter/setter===================//
    public String getTargetAppCode() {
        return targetAppCode;
    }

    public String getTargetBizId() {
        return targetBizId;
    }

    public void setTargetAppCode(String targetAppCode) {
        this.targetAppCode = targetAppCode;
    }

    public void setTargetBizId(String targetBizId) {
        this.targetBizId = targetBizId;
    }
}
