/*
 * Describes a call to "mtop.ieu.member.account.updateUserInfo" at version "1.0" as an
 * IMTOPDataObject; the endpoint name, version, two flags and a string payload are mutable fields.
 * Each getter and setter asks InstrumentAPI.support whether the static $surgeonFlag takes over its
 * own key string. If so, it forwards this and any argument to surgeon$dispatch without touching
 * the field; otherwise it uses the field directly.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Keep stops shrinking tools from removing or renaming this class and its accessors.
 */
@Keep
public class MtopIeuMemberAccountUpdateUserInfoRequest implements IMTOPDataObject{

	/**
	 * Static, so every request object shares it; transient keeps it out of Java serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
    /**
     * 接口名称
     */
	private String API_NAME = "mtop.ieu.member.account.updateUserInfo";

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
      * The request body is kept as a single String, null until setRequestDTO runs; nothing here
      * checks or parses its contents.
      */
     private String requestDTO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "1270396139")) {
			return (String)$surgeonFlag.surgeon$dispatch("1270396139", new Object[] { this });
		}
		return this.API_NAME;
	}

	public String getRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "295162923")) {
			return (String)$surgeonFlag.surgeon$dispatch("295162923", new Object[] { this });
		}
		return this.requestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "-1344880877")) {
			return (String)$surgeonFlag.surgeon$dispatch("-1344880877", new Object[] { this });
		}
		return this.VERSION;
	}

	public boolean isNEED_ECODE() {
		// The dispatched Object is cast to Boolean and unboxed, so a null result throws rather
		// than meaning false.
		if (InstrumentAPI.support($surgeonFlag, "-1994789312")) {
			return ((Boolean)$surgeonFlag.surgeon$dispatch("-1994789312", new Object[] { this })).booleanValue();
		}
		return this.NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support($surgeonFlag, "-252728644")) {
			return ((Boolean)$surgeonFlag.surgeon$dispatch("-252728644", new Object[] { this })).booleanValue();
		}
		return this.NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "845246803")) {
			// The else has no braces, but it still guards the one assignment below, so a
			// dispatched call leaves API_NAME as it was.
			$surgeonFlag.surgeon$dispatch("845246803", new Object[] { this, API_NAME });
		} else
		this.API_NAME = API_NAME;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "1965604292")) {
			$surgeonFlag.surgeon$dispatch("1965604292", new Object[] { this, Boolean.valueOf(NEED_ECODE) });
		} else
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "1472517576")) {
			// Boolean.valueOf wraps the primitive because dispatch takes its arguments as an
			// Object array.
			$surgeonFlag.surgeon$dispatch("1472517576", new Object[] { this, Boolean.valueOf(NEED_SESSION) });
		} else
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setRequestDTO(String requestDTO) {
		if (InstrumentAPI.support($surgeonFlag, "-1549767405")) {
			// On this path only the dispatcher sees the new body, and requestDTO keeps its
			// previous value.
			$surgeonFlag.surgeon$dispatch("-1549767405", new Object[] { this, requestDTO });
		} else {
		this.requestDTO = requestDTO;
		}
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-357887805")) {
			$surgeonFlag.surgeon$dispatch("-357887805", new Object[] { this, VERSION });
		} else
		this.VERSION = VERSION;
	}
}
