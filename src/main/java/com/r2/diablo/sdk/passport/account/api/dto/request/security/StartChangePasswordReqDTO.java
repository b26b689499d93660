package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of the start of a password change (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class StartChangePasswordReqDTO extends SecurityBaseReqDTO {
}
