package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

/**
 * 账号互通（拉起登录）的返回值
 */
@Keep
public class ConnectLoginRespDTO extends LoginRespDTO {
}
