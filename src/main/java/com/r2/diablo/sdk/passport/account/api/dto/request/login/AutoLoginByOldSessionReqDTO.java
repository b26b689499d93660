/*
 * Adds only the old session string to the step fields of CommonStepBaseReqDTO. The setter stores
 * any value, including null or empty, with no check.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

/**
 * 用旧 session 换新登录态的请求。
 */
@Keep
public class AutoLoginByOldSessionReqDTO extends CommonStepBaseReqDTO {
    private static final long serialVersionUID = 1L;

    private String oldSession;

    public String getOldSession() {
        return oldSession;
    }

    public void setOldSession(String oldSession) {
        this.oldSession = oldSession;
    }
}
