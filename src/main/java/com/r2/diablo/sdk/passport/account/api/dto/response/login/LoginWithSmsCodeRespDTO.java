package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 短信验证码登录返回值
 */
@Keep
public class LoginWithSmsCodeRespDTO extends LoginRespDTO {
}
