/*
 * Parameters for the MTOP call mtop.ieu.member.session.getHavanaTokenBySessionId: API name,
 * version "1.0", two boolean flags that start false, and a string argument, sessionUserRequestDTO,
 * that starts null. The class declares no constructor, so each instance gets these defaults and
 * its setters alter only that instance. Every accessor first calls InstrumentAPI.support with the
 * static $surgeonFlag and a fixed key. If the check passes, surgeon$dispatch receives this and any
 * argument and its result replaces the field access; otherwise the plain field is used.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest implements IMTOPDataObject {
	private static transient ISurgeon $surgeonFlag;

	/**
	 * Held in a mutable field with a setter, so the name sent can be changed per object.
	 */
	private String API_NAME = "mtop.ieu.member.session.getHavanaTokenBySessionId";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	/**
	 * Argument string for the call; stays null until setSessionUserRequestDTO assigns it.
	 */
	private String sessionUserRequestDTO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "1272109534")) {return (String) $surgeonFlag.surgeon$dispatch("1272109534",new Object[]{this});} 
		return API_NAME;
	}

	public String getSessionUserRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "1193210073")) {return (String) $surgeonFlag.surgeon$dispatch("1193210073",new Object[]{this});} 
		return sessionUserRequestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "1010479040")) {return (String) $surgeonFlag.surgeon$dispatch("1010479040",new Object[]{this});} 
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		if (InstrumentAPI.support($surgeonFlag, "-2113251021")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-2113251021",new Object[]{this});} 
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		// The dispatched value is cast to Boolean and unboxed, so a null result throws
		// NullPointerException.
		if (InstrumentAPI.support($surgeonFlag, "1869685999")) {return (Boolean) $surgeonFlag.surgeon$dispatch("1869685999",new Object[]{this});} 
		return NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "898362048")) {$surgeonFlag.surgeon$dispatch("898362048",new Object[]{this, API_NAME});return;} 
		this.API_NAME = API_NAME;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "-206948361")) {$surgeonFlag.surgeon$dispatch("-206948361",new Object[]{this, NEED_ECODE});return;} 
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "1003523899")) {$surgeonFlag.surgeon$dispatch("1003523899",new Object[]{this, NEED_SESSION});return;} 
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setSessionUserRequestDTO(String sessionUserRequestDTO) {
		// On dispatch the method returns early, so the field is written only when support returns
		// false.
		if (InstrumentAPI.support($surgeonFlag, "-2130128195")) {$surgeonFlag.surgeon$dispatch("-2130128195",new Object[]{this, sessionUserRequestDTO});return;} 
		this.sessionUserRequestDTO = sessionUserRequestDTO;
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-356174410")) {$surgeonFlag.surgeon$dispatch("-356174410",new Object[]{this, VERSION});return;} 
		this.VERSION = VERSION;
	}

}
