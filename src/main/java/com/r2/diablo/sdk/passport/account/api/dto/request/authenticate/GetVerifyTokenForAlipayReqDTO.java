/*
 * Request for a verification token. It carries a user token string and an address to return to
 * after the challenge, in addition to the inherited client context. Accessors check this class's
 * own $surgeonFlag with a per-method id and either forward to surgeon$dispatch or use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * <p>
 * 获取支付宝 真人验证的token请求参数
 */
@Keep
public class GetVerifyTokenForAlipayReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -7332054433692524491L;

    /**
     * 用户的token（userId）
     */
    private String userToken;

    /**
     * 挑战后的地址
     */
    private String callBackUrlAfterChallenge;

    public String getUserToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1985737804")) {
            // Because the cast is to String, whatever the dispatch returns must be a String or
            // null.
            return (String) surgeon.surgeon$dispatch("1985737804", new Object[]{this});
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-536875094")) {
            surgeon.surgeon$dispatch("-536875094", new Object[]{this, userToken});
            return;
        }
        this.userToken = userToken;
    }

    public String getCallBackUrlAfterChallenge() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-839807697")) {
            return (String) surgeon.surgeon$dispatch("-839807697", new Object[]{this});
        }
        return callBackUrlAfterChallenge;
    }

    /**
     * The address is stored verbatim with no format or null check, so the caller must apply any
     * encoding it needs.
     */
    public void setCallBackUrlAfterChallenge(String callBackUrlAfterChallenge) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1888232665")) {
            surgeon.surgeon$dispatch("-1888232665", new Object[]{this, callBackUrlAfterChallenge});
            return;
        }
        this.callBackUrlAfterChallenge = callBackUrlAfterChallenge;
    }
}
