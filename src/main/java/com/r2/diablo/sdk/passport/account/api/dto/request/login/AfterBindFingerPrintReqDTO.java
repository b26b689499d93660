/*
 * Request body for the step after a fingerprint is bound, adding a security token and
 * authentication data to the common step fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class AfterBindFingerPrintReqDTO extends CommonStepBaseReqDTO {

	private String securityToken;

	private String authData;

	public String getAuthData() {
		return authData;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setAuthData(String authData) {
		this.authData = authData;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}
}
