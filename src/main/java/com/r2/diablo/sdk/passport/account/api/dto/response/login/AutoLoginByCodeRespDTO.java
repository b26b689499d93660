package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 基于验证码自动登录的返回值
 */
@Keep
public class AutoLoginByCodeRespDTO extends LoginRespDTO {
}
