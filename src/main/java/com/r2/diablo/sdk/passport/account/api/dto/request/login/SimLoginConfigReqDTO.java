/*
 * Request body for the SIM login configuration step, carrying a masked phone number and whether
 * fingerprint login is included.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class SimLoginConfigReqDTO extends CommonStepBaseReqDTO {
	/**
	 * 脱敏手机号
	 */
	private String desensitizationMobile;

	/**
	 * 是否携带生物指纹登录
	 */
	private boolean fingerPrintLogin;

	public String getDesensitizationMobile() {
		return desensitizationMobile;
	}

	/**
	 * Reads false when the setter was never called, since the field is a primitive boolean.
	 */
	public boolean isFingerPrintLogin() {
		return fingerPrintLogin;
	}

	public void setDesensitizationMobile(String desensitizationMobile) {
		this.desensitizationMobile = desensitizationMobile;
	}

	public void setFingerPrintLogin(boolean fingerPrintLogin) {
		this.fingerPrintLogin = fingerPrintLogin;
	}
}
