package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

/**
 * Answer of the account lookup (PassportSecurityApi); callers read nothing from it beyond its base.
 */
@Keep
public class FindPassportRespDTO extends SecurityBaseRespDTO {
}
