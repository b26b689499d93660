/*
 * Request body for unbinding a fingerprint, adding no fields to the common step ones.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class UnbindFingerPrintReqDTO extends CommonStepBaseReqDTO {
}
