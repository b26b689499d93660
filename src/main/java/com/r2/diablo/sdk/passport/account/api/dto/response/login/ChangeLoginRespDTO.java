package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 切换登录的返回值
 */
@Keep
public class ChangeLoginRespDTO extends LoginRespDTO {
}
