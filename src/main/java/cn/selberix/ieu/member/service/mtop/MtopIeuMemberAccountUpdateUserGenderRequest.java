/*
 * Describes a call to "mtop.ieu.member.account.updateUserGender" at version "1.0" as an
 * IMTOPDataObject whose API name, version, two boolean flags and string payload are instance
 * fields with getters and setters. Every accessor checks InstrumentAPI.support against the static
 * $surgeonFlag using a key string unique within the class. When that check passes, the call is
 * forwarded to surgeon$dispatch and the field is skipped; otherwise the field is read or assigned
 * directly.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Keep tells code shrinkers not to strip or rename this class, so its members survive
 * minification.
 */
@Keep
public class MtopIeuMemberAccountUpdateUserGenderRequest implements IMTOPDataObject{

	/**
	 * Static and therefore shared by all instances; transient leaves it out of Java serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
    /**
     * 接口名称
     */
	private String API_NAME = "mtop.ieu.member.account.updateUserGender";

    /**
     * 版本号
     */
	private String VERSION  = "1.0";

    /**
     * 是否需要ecode
     */
	private boolean NEED_ECODE   = false;

    /**
     * 是否需要session
     */
	private boolean NEED_SESSION = false;

     /**
      * The request body travels as one String and stays null until setRequestDTO assigns it.
      */
     private String requestDTO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "-1467322114")) {
			return (String)$surgeonFlag.surgeon$dispatch("-1467322114", new Object[] { this });
		}
		return this.API_NAME;
	}

	public String getRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "-2132093058")) {
			return (String)$surgeonFlag.surgeon$dispatch("-2132093058", new Object[] { this });
		}
		return this.requestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "-324815712")) {
			return (String)$surgeonFlag.surgeon$dispatch("-324815712", new Object[] { this });
		}
		return this.VERSION;
	}

	public boolean isNEED_ECODE() {
		if (InstrumentAPI.support($surgeonFlag, "1377054803")) {
			// Unboxing the dispatched value means a null return throws instead of reading as
			// false.
			return ((Boolean)$surgeonFlag.surgeon$dispatch("1377054803", new Object[] { this })).booleanValue();
		}
		return this.NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support($surgeonFlag, "1684124687")) {
			return ((Boolean)$surgeonFlag.surgeon$dispatch("1684124687", new Object[] { this })).booleanValue();
		}
		return this.NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "1875326880")) {
			// Without braces the else still covers just the single assignment below, so when
			// dispatch runs, API_NAME keeps its earlier value.
			$surgeonFlag.surgeon$dispatch("1875326880", new Object[] { this, API_NAME });
		} else
		this.API_NAME = API_NAME;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "-392509673")) {
			$surgeonFlag.surgeon$dispatch("-392509673", new Object[] { this, Boolean.valueOf(NEED_ECODE) });
		} else
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "-1227237797")) {
			// Boolean.valueOf boxes the flag so it fits the Object array handed to dispatch.
			$surgeonFlag.surgeon$dispatch("-1227237797", new Object[] { this, Boolean.valueOf(NEED_SESSION) });
		} else
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setRequestDTO(String requestDTO) {
		if (InstrumentAPI.support($surgeonFlag, "514708512")) {
			// The dispatcher receives the new payload, and the field is not written on this path.
			$surgeonFlag.surgeon$dispatch("514708512", new Object[] { this, requestDTO });
		} else {
		this.requestDTO = requestDTO;
		}
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "1199361238")) {
			$surgeonFlag.surgeon$dispatch("1199361238", new Object[] { this, VERSION });
		} else
		this.VERSION = VERSION;
	}
}
