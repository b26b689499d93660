package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of the mobile check by real-person verification (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class AuthMobileByRealPersonRespDTO extends SecurityBaseRespDTO {
}
