/*
 * Request for fetching a verification result. It adds an Integer verification way and a user token
 * string to the inherited client context. Both fields are boxed and start as null, so a request
 * whose setters are never called holds null for both. Accessors follow the same dispatch-or-field
 * pattern through this class's own $surgeonFlag.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * <p>
 * 获取支付宝 真人验证的结果请求参数
 */
@Keep
public class GetAlipayRealPersonVerifyResultReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 6776276726656704996L;

    /**
     * 验证方式
     */
    private Integer authenticateWay;

    /**
     * 用户的token（userId）
     */
    private String userToken;

    /**
     * Returns an Integer that is null until set, so assigning the result of getAuthenticateWay to
     * an int throws NullPointerException.
     */
    public Integer getAuthenticateWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1565670385")) {
            return (Integer) surgeon.surgeon$dispatch("-1565670385", new Object[]{this});
        }
        return authenticateWay;
    }

    public void setAuthenticateWay(Integer authenticateWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2128305411")) {
            // The boxed Integer, possibly null, is passed unchanged in the argument array.
            surgeon.surgeon$dispatch("2128305411", new Object[]{this, authenticateWay});
            return;
        }
        this.authenticateWay = authenticateWay;
    }

    public String getUserToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1947553804")) {
            return (String) surgeon.surgeon$dispatch("1947553804", new Object[]{this});
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1720579094")) {
            surgeon.surgeon$dispatch("-1720579094", new Object[]{this, userToken});
            return;
        }
        this.userToken = userToken;
    }
}
