package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 基于令牌登录的返回值
 */
@Keep
public class LoginByLoginTokenRespDTO extends LoginRespDTO {
}
