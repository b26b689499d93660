package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of whether changing the password affects other businesses (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class CheckAffectBizForChangePasswordReqDTO extends SecurityBaseReqDTO {
}
