/*
 * Request body for closing biometric login, adding only a fixed serialization version id.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class CloseBiometricReqDTO extends CommonStepBaseReqDTO {
	private static final long serialVersionUID = 8484439028103783031L;
}
