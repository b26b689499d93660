/*
 * Request body for fingerprint login, carrying the authentication data and two flags on top of the
 * common step fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginByFingerReqDTO extends CommonStepBaseReqDTO {

	private String authData;

	/**
	 * Both flags are primitive booleans, so they read false until set. Their getters use the get
	 * prefix, not is.
	 */
	private boolean fingerPrintRegister;

	private boolean silentSignAgreement;

	public String getAuthData() {
		return authData;
	}

	public boolean getFingerPrintRegister() {
		return fingerPrintRegister;
	}

	public boolean getSilentSignAgreement() {
		return silentSignAgreement;
	}

	public void setAuthData(String authData) {
		this.authData = authData;
	}

	public void setFingerPrintRegister(boolean fingerPrintRegister) {
		this.fingerPrintRegister = fingerPrintRegister;
	}

	public void setSilentSignAgreement(boolean silentSignAgreement) {
		this.silentSignAgreement = silentSignAgreement;
	}
}
