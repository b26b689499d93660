package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

/**
 * 发送登录短信验证码的返回值
 */
@Keep
public class SendSmsCodeRespDTO extends StepRespDTO {
}
