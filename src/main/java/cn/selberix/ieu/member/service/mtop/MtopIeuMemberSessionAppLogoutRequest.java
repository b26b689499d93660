/*
 * Parameters for the logout call mtop.ieu.member.session.appLogout: API name, version "1.0", two
 * boolean flags that default to false, and one string argument, baseUserRequestDTO, that defaults
 * to null. All five values are per-object fields with getters and setters, so one instance can be
 * adjusted without affecting others. Each accessor first checks InstrumentAPI.support against the
 * static $surgeonFlag and that accessor's own key. When the check passes, surgeon$dispatch handles
 * the call and its result is returned; otherwise the field is read or written directly.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberSessionAppLogoutRequest implements IMTOPDataObject {
	/**
	 * Static, so a single value governs the accessors of every instance.
	 */
	private static transient ISurgeon $surgeonFlag;

	private String API_NAME = "mtop.ieu.member.session.appLogout";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	/**
	 * The call's single string argument, null until setBaseUserRequestDTO assigns it.
	 */
	private String baseUserRequestDTO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "322164411")) {return (String) $surgeonFlag.surgeon$dispatch("322164411",new Object[]{this});} 
		return API_NAME;
	}

	public String getBaseUserRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "-1117785257")) {return (String) $surgeonFlag.surgeon$dispatch("-1117785257",new Object[]{this});} 
		return baseUserRequestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "-1098374333")) {return (String) $surgeonFlag.surgeon$dispatch("-1098374333",new Object[]{this});} 
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		// The dispatched result must be a non-null Boolean, since it is cast and then unboxed to
		// boolean.
		if (InstrumentAPI.support($surgeonFlag, "-432885744")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-432885744",new Object[]{this});} 
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support($surgeonFlag, "1793013900")) {return (Boolean) $surgeonFlag.surgeon$dispatch("1793013900",new Object[]{this});} 
		return NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "1514834307")) {$surgeonFlag.surgeon$dispatch("1514834307",new Object[]{this, API_NAME});return;} 
		this.API_NAME = API_NAME;
	}

	public void setBaseUserRequestDTO(String baseUserRequestDTO) {
		// On dispatch the early return leaves baseUserRequestDTO unchanged.
		if (InstrumentAPI.support($surgeonFlag, "-333611161")) {$surgeonFlag.surgeon$dispatch("-333611161",new Object[]{this, baseUserRequestDTO});return;} 
		this.baseUserRequestDTO = baseUserRequestDTO;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "-283620460")) {$surgeonFlag.surgeon$dispatch("-283620460",new Object[]{this, NEED_ECODE});return;} 
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "336080792")) {$surgeonFlag.surgeon$dispatch("336080792",new Object[]{this, NEED_SESSION});return;} 
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-1306119533")) {$surgeonFlag.surgeon$dispatch("-1306119533",new Object[]{this, VERSION});return;} 
		this.VERSION = VERSION;
	}

}
