package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of the check of the current mobile before it is changed (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class CheckSrcMobileReqDTO extends SecurityBaseReqDTO {
}
