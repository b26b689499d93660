package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of the check of the current mobile before it is changed (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class CheckSrcMobileRespDTO extends SecurityBaseRespDTO {
}
