package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of whether changing the password affects other businesses (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class CheckAffectBizForChangePasswordRespDTO extends SecurityBaseRespDTO {
}
