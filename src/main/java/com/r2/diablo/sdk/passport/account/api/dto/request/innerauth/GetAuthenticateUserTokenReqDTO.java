/*
 * Request body for getting an authenticated user token. It carries the user id, a security ticket
 * and the real-name authentication choices: way, strategy, scene and whether to take the data from
 * passport. It also carries the phone and real-person verification payloads, on top of the fields
 * inherited from UserBaseReqDTO. It only stores values through plain getters and setters, with no
 * checks.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import authinfo.MobileAuthenticateInfo;
import authinfo.RealPersonAuthenticateInfo;

public class GetAuthenticateUserTokenReqDTO extends UserBaseReqDTO {

	/**
	 * 用户id
	 */
	private String uid;

	/**
	 * 安全ticketId
	 */
	private String ticketId;

	/**
	 * 用户实名认证请求时的认证方式
	 */
	private Integer authenticateWay;

	/**
	 * 用户实名认证请求时的认证策略
	 */
	private Integer authenticateInfoStrategy;

	/**
	 * 用户实名认证请求时的场景
	 */
	private String authenticateScene;

	/**
	 * 是否从passport获取用户实名信息
	 */
	private Boolean authFromPassport;

	/**
	 * 用户实名认证的手机信息
	 */
	private MobileAuthenticateInfo mobileAuthenticateInfo;

	/**
	 * 用户实名认证的真人核身信息
	 */
	private RealPersonAuthenticateInfo realPersonAuthenticateInfo;

	/**
	 * Flags and codes here are boxed types, so each getter returns null until its setter is
	 * called, and callers that unbox them must handle that case.
	 */
	public Boolean getAuthFromPassport() {
		return authFromPassport;
	}

	public Integer getAuthenticateInfoStrategy() {
		return authenticateInfoStrategy;
	}

	public String getAuthenticateScene() {
		return authenticateScene;
	}

	public Integer getAuthenticateWay() {
		return authenticateWay;
	}

	public MobileAuthenticateInfo getMobileAuthenticateInfo() {
		return mobileAuthenticateInfo;
	}

	public RealPersonAuthenticateInfo getRealPersonAuthenticateInfo() {
		return realPersonAuthenticateInfo;
	}

	public String getTicketId() {
		return ticketId;
	}

	public String getUid() {
		return uid;
	}

	public void setAuthFromPassport(Boolean authFromPassport) {
		this.authFromPassport = authFromPassport;
	}

	public void setAuthenticateInfoStrategy(Integer authenticateInfoStrategy) {
		this.authenticateInfoStrategy = authenticateInfoStrategy;
	}

	public void setAuthenticateScene(String authenticateScene) {
		this.authenticateScene = authenticateScene;
	}

	public void setAuthenticateWay(Integer authenticateWay) {
		this.authenticateWay = authenticateWay;
	}

	/**
	 * Both payload objects are stored by reference, so later changes to the passed object show up
	 * in this request.
	 */
	public void setMobileAuthenticateInfo(MobileAuthenticateInfo mobileAuthenticateInfo) {
		this.mobileAuthenticateInfo = mobileAuthenticateInfo;
	}

	public void setRealPersonAuthenticateInfo(RealPersonAuthenticateInfo realPersonAuthenticateInfo) {
		this.realPersonAuthenticateInfo = realPersonAuthenticateInfo;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
