/*
 * Has no fields of its own, so the request body holds only what ClientBaseReqDTO defines.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.config;

import androidx.annotation.Keep;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * APP 区号配置查询的请求：只带公共参数。
 */
@Keep
public class AppAreaConfigReqDTO extends ClientBaseReqDTO {
    private static final long serialVersionUID = 1L;
}
