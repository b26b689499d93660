/*
 * Describes a call to "mtop.ieu.member.account.updateUserNick" at version "1.0" as an
 * IMTOPDataObject. Unlike the other requests, its payload field is updateUserNickRequestDO, held
 * as a String beside the API name, version and two flags. Every getter and setter asks
 * InstrumentAPI.support whether the static $surgeonFlag claims its key string. If it does, the
 * call is forwarded to surgeon$dispatch and the field is left untouched; otherwise the field is
 * used directly.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Keep tells code shrinkers to retain this class and its member names as written.
 */
@Keep
public class MtopIeuMemberAccountUpdateUserNickRequest implements IMTOPDataObject{

	/**
	 * Static, so one reference is shared by every instance; transient keeps it out of Java
	 * serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
    /**
     * 接口名称
     */
	private String API_NAME = "mtop.ieu.member.account.updateUserNick";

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
      * The payload is a plain String despite the DO suffix; it stays null until
      * setUpdateUserNickRequestDO stores a value.
      */
     private String updateUserNickRequestDO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "1465863840")) {
			return (String)$surgeonFlag.surgeon$dispatch("1465863840", new Object[] { this });
		}
		return this.API_NAME;
	}

	public String getUpdateUserNickRequestDO() {
		// The dispatched result is cast to String, so a value of any other type throws a
		// ClassCastException.
		if (InstrumentAPI.support($surgeonFlag, "-1789094967")) {
			return (String)$surgeonFlag.surgeon$dispatch("-1789094967", new Object[] { this });
		}
		return this.updateUserNickRequestDO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "46897854")) {
			return (String)$surgeonFlag.surgeon$dispatch("46897854", new Object[] { this });
		}
		return this.VERSION;
	}

	public boolean isNEED_ECODE() {
		if (InstrumentAPI.support($surgeonFlag, "139235829")) {
			return ((Boolean)$surgeonFlag.surgeon$dispatch("139235829", new Object[] { this })).booleanValue();
		}
		return this.NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		// A null or non-Boolean result from dispatch throws when cast and unboxed here.
		if (InstrumentAPI.support($surgeonFlag, "1846031665")) {
			return ((Boolean)$surgeonFlag.surgeon$dispatch("1846031665", new Object[] { this })).booleanValue();
		}
		return this.NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "-1685189058")) {
			// Because the else lacks braces it governs only the next assignment, so API_NAME is
			// unchanged whenever dispatch runs.
			$surgeonFlag.surgeon$dispatch("-1685189058", new Object[] { this, API_NAME });
		} else
		this.API_NAME = API_NAME;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "-230602695")) {
			$surgeonFlag.surgeon$dispatch("-230602695", new Object[] { this, Boolean.valueOf(NEED_ECODE) });
		} else
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "-253454595")) {
			// Boolean.valueOf boxes the flag so it can sit in the Object array passed to dispatch.
			$surgeonFlag.surgeon$dispatch("-253454595", new Object[] { this, Boolean.valueOf(NEED_SESSION) });
		} else
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setUpdateUserNickRequestDO(String updateUserNickRequestDO) {
		if (InstrumentAPI.support($surgeonFlag, "1018182349")) {
			// When this path is taken, the payload reaches only the dispatcher and the field keeps
			// its previous value.
			$surgeonFlag.surgeon$dispatch("1018182349", new Object[] { this, updateUserNickRequestDO });
		} else {
		this.updateUserNickRequestDO = updateUserNickRequestDO;
		}
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-162420104")) {
			$surgeonFlag.surgeon$dispatch("-162420104", new Object[] { this, VERSION });
		} else
		this.VERSION = VERSION;
	}
}
