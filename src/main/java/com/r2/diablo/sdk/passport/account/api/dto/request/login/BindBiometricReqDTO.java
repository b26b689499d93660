/*
 * Request body for binding biometrics, with no fields of its own.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

public class BindBiometricReqDTO extends CommonStepBaseReqDTO {

}
