package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 开始实人认证请求: only the client fields of the base request; the session names the account.
 */
@Keep
public class StartRealPersonReqDTO extends ClientBaseReqDTO {
    private static final long serialVersionUID = 1L;
}
