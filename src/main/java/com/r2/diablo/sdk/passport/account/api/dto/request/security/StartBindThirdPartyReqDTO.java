/*
 * Request body for starting a third-party account binding, carrying the third-party type and the
 * address to return to afterwards. Its accessors forward to the static ISurgeon when
 * InstrumentAPI.support accepts their dispatch id, and otherwise read or write the fields
 * directly. The two fields are independent, so the setters may run in either order.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class StartBindThirdPartyReqDTO extends ClientBaseReqDTO {

    /**
     * Static, so it is shared by all objects of this class and is never part of a serialized
     * instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 第三方类型
     */
    private String thirdPartyType;

    /**
     * 第三方登录后跳转的地址
     */
    private String backUrl;

    public String getBackUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2124057434")) {
            return (String) surgeon.surgeon$dispatch("-2124057434", new Object[]{this});
        }
        return backUrl;
    }

    public String getThirdPartyType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1134917041")) {
            return (String) surgeon.surgeon$dispatch("1134917041", new Object[]{this});
        }
        return thirdPartyType;
    }

    public void setBackUrl(String backUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1257442704")) {
            surgeon.surgeon$dispatch("1257442704", new Object[]{this, backUrl});
            return;
        }
        this.backUrl = backUrl;
    }

    public void setThirdPartyType(String thirdPartyType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1705583181")) {
            surgeon.surgeon$dispatch("1705583181", new Object[]{this, thirdPartyType});
            return;
        }
        this.thirdPartyType = thirdPartyType;
    }
}
