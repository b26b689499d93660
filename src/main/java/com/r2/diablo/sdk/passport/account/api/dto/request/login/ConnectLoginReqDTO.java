/*
 * Request object that holds a connect scene plus a target app code and business id, layered on the
 * inherited CommonStepBaseReqDTO fields. Each value is a plain string set on its own, and this
 * class neither checks nor requires any of them.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class ConnectLoginReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5215019241715309424L;

    /**
     * Null until setConnectScene is called.
     */
    private String connectScene;

    /**
     * Same name and type as the field in GetLoginCodeReqDTO.
     */
    private String targetAppCode;

    private String targetBizId;


    //===================getter/setter===================//
    public String getConnectScene() {
        return connectScene;
    }

    public String getTargetAppCode() {
        return targetAppCode;
    }

    public String getTargetBizId() {
        return targetBizId;
    }

    public void setConnectScene(String connectScene) {
        this.connectScene = connectScene;
    }

    public void setTargetAppCode(String targetAppCode) {
        this.targetAppCode = targetAppCode;
    }

    public void setTargetBizId(String targetBizId) {
        this.targetBizId = targetBizId;
    }

}
