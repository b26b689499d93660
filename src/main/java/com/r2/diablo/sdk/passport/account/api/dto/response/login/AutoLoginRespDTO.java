package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 自动登录返回值
 */
@Keep
public class AutoLoginRespDTO extends LoginRespDTO {
}
