package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of the start of a mobile change (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class StartChangeMobileRespDTO extends SecurityBaseRespDTO {
}
