package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of the security centre home page data (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class SecurityMenuInfoReqDTO extends SecurityBaseReqDTO {
}
