package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of the SMS code sent to a new mobile (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class SendSmsCodeForTargetMobileReqDTO extends SecurityBaseReqDTO {
}
