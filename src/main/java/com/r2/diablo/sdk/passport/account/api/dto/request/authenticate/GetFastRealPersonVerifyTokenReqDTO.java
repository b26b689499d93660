/*
 * Request for a verification token. It adds a token string and an Integer strategy value to the
 * inherited client context. Its accessors dispatch through this class's own $surgeonFlag when
 * supported and otherwise use the fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * <p>
 * 获取极速真人验证的token请求参数
 */
@Keep
public class GetFastRealPersonVerifyTokenReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed identifier checked when deserializing this class; keep it as is so that earlier
     * serialized forms still load.
     */
    private static final long serialVersionUID = 6776276726656704996L;

    /**
     * 验证的唯一token
     */
    private String token;

    /**
     * 验证码策略
     */
    private Integer croStrategy;

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-673246995")) {
            return (String) surgeon.surgeon$dispatch("-673246995", new Object[]{this});
        }
        return token;
    }

    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1199420119")) {
            surgeon.surgeon$dispatch("-1199420119", new Object[]{this, token});
            return;
        }
        this.token = token;
    }

    public Integer getCroStrategy() {
        // The support check runs on every call, so a redirect placed in $surgeonFlag later takes
        // effect on the next call without rebuilding the object.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2141702144")) {
            return (Integer) surgeon.surgeon$dispatch("-2141702144", new Object[]{this});
        }
        return croStrategy;
    }

    public void setCroStrategy(Integer croStrategy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1274101454")) {
            surgeon.surgeon$dispatch("-1274101454", new Object[]{this, croStrategy});
            return;
        }
        this.croStrategy = croStrategy;
    }
}
