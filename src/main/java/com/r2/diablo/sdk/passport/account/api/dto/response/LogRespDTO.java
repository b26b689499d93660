package com.r2.diablo.sdk.passport.account.api.dto.response;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Answer of the client log upload (PassportSecurityApi); callers read nothing from it.
 */
@Keep
public class LogRespDTO implements Serializable {
}
