package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

/**
 * Request of the list of all third-party accounts bound to the user (PassportSecurityApi); it carries the security token of its base only.
 */
@Keep
public class QueryAllThirdPartyRelationReqDTO extends SecurityBaseReqDTO {
}
