/*
 * Request to send an SMS code, carrying an area code and a mobile number as separate strings next
 * to the CommonStepBaseReqDTO fields. Getters and setters route through surgeon$dispatch when
 * InstrumentAPI.support reports a handler for their key, and otherwise use the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class SendSmsCodeReqDTO extends CommonStepBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -4656958191340478693L;
    /**
     * Kept apart from mobile; this class never joins the two or checks their format.
     */
    private String areaCode;
    private String mobile;

    public SendSmsCodeReqDTO() {
    }

    public String getAreaCode() {
        if (InstrumentAPI.support($surgeonFlag, "1178188343")) {
            return (String) $surgeonFlag.surgeon$dispatch("1178188343", new Object[]{this});
        } else {
            return this.areaCode;
        }
    }

    public String getMobile() {
        if (InstrumentAPI.support($surgeonFlag, "948502335")) {
            return (String) $surgeonFlag.surgeon$dispatch("948502335", new Object[]{this});
        } else {
            return this.mobile;
        }
    }

    public void setAreaCode(String areaCode) {
        if (InstrumentAPI.support($surgeonFlag, "-2013194873")) {
            $surgeonFlag.surgeon$dispatch("-2013194873", new Object[]{this, areaCode});
        } else {
            this.areaCode = areaCode;
        }
    }

    public void setMobile(String mobile) {
        if (InstrumentAPI.support($surgeonFlag, "-2056290689")) {
            $surgeonFlag.surgeon$dispatch("-2056290689", new Object[]{this, mobile});
        } else {
            // No validation happens here, so a malformed or null number is stored as is.
            this.mobile = mobile;
        }
    }
}
