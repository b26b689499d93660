package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 密码登录返回值
 */
@Keep
public class LoginByPasswordRespDTO extends LoginRespDTO {
}
