/*
 * Adds an SMS code field to SecurityBaseReqDTO for a verification request; @Keep preserves the
 * class and its accessors through code shrinking.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

@Keep
public class VerifySmsCodeForTargetMobileReqDTO extends SecurityBaseReqDTO {
    private static final long serialVersionUID = -7431564496756833683L;

    private String smsCode;

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
