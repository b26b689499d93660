package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of the SMS code sent to a new mobile (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class SendSmsForTargetMobileRespDTO extends SecurityBaseRespDTO {
}
