/*
 * Login response that adds one package-private oldSession string to LoginRespDTO.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/**
 * 用旧session做登录的请求响应
 */
public class AutoLoginByOldSessionRespDTO extends LoginRespDTO {
    String oldSession;
}
