/*
 * Returns the outcome of a real-person verification as a single Boolean.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetAlipayRealPersonVerifyResultRespDTO implements Serializable {
    private static final long serialVersionUID = -1941600506722931879L;

    /**
     * A wrapper rather than boolean, so null (no result set) stays distinct from false.
     */
    private Boolean verifyResult;

    public Boolean getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(Boolean verifyResult) {
        this.verifyResult = verifyResult;
    }
}
