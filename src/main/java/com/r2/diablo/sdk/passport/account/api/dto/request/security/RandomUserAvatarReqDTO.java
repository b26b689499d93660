/*
 * Declares no fields, so only the common fields inherited from ClientBaseReqDTO go into this
 * request.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 随机头像查询的请求：只带公共参数。
 */
@Keep
public class RandomUserAvatarReqDTO extends ClientBaseReqDTO {
    private static final long serialVersionUID = 1L;
}
