package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/**
 * 绑定生物识别返回值
 */
public class BindBiometricRespDTO extends LoginRespDTO {
}
