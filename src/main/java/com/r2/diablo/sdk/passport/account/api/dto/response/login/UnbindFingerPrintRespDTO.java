/*
 * Response type for unbinding a fingerprint, adding nothing beyond the inherited step data.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

@Keep
public class UnbindFingerPrintRespDTO extends StepRespDTO {
}
