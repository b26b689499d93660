/*
 * A Serializable response pairing a UserRealNameInfo with a RealNamePageConfig. The two fields are
 * set and read separately, and nothing here requires both to be present. Each of the four
 * accessors checks InstrumentAPI.support with its own key; when the key is supported, the call
 * returns or stores through $surgeonFlag's dispatch instead.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.RealNamePageConfig;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

@Keep
public class QueryRealNameConfigRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * A negative long is a valid serialVersionUID; during deserialization only equality with the
     * id in the stream matters.
     */
    private static final long serialVersionUID = -9089265334865406024L;

    /**
     * 实名用户信息
     */
    private UserRealNameInfo userRealNameInfo;
    /**
     * 实名页面配置
     */
    private RealNamePageConfig realNamePageConfig;

    public RealNamePageConfig getRealNamePageConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1177721538")) {
            return (RealNamePageConfig) surgeon.surgeon$dispatch("1177721538", new Object[]{this});
        }
        // Returns the stored reference itself, so changes made through it are visible to every
        // holder of this object.
        return realNamePageConfig;
    }

    public UserRealNameInfo getUserRealNameInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1191574350")) {
            return (UserRealNameInfo) surgeon.surgeon$dispatch("-1191574350", new Object[]{this});
        }
        return userRealNameInfo;
    }

    public void setRealNamePageConfig(RealNamePageConfig realNamePageConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2061994488")) {
            surgeon.surgeon$dispatch("-2061994488", new Object[]{this, realNamePageConfig});
            return;
        }
        // Null is accepted and replaces any earlier config.
        this.realNamePageConfig = realNamePageConfig;
    }

    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "162343048")) {
            surgeon.surgeon$dispatch("162343048", new Object[]{this, userRealNameInfo});
            return;
        }
        this.userRealNameInfo = userRealNameInfo;
    }
}
