/*
 * Holds the mtop request for the "mtop.ieu.member.client.log" API: the API name, version and two
 * boolean flags, each defaulted per instance and writable through setters, plus one string payload
 * field.
 */
package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request DTO for mtop.ieu.member.client.log
 */
public class MtopIeuMemberClientLogRequest implements IMTOPDataObject {

	/**
	 * API NAME
	 */
	private String API_NAME = "mtop.ieu.member.client.log";

	/**
	 * VERSION
	 */
	private String VERSION = "1.0";

	/**
	 * NEED_ECODE
	 */
	private boolean NEED_ECODE = false;

	/**
	 * NEED_SESSION
	 */
	private boolean NEED_SESSION = false;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	/**
	 * The setters change only this instance, so one request can be pointed at another API name or
	 * version without touching other requests.
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	/**
	 * 参数名 参数类型 参数描述 是否必填
	 * 1 clientLogRequestDTO String 前端日志DTO
	 */
	private String clientLogRequestDTO = null;

	public String getClientLogRequestDTO() {
		return clientLogRequestDTO;
	}

	/**
	 * The payload is one string and stays null until it is set here.
	 */
	public void setClientLogRequestDTO(String clientLogRequestDTO) {
		this.clientLogRequestDTO = clientLogRequestDTO;
	}

}
