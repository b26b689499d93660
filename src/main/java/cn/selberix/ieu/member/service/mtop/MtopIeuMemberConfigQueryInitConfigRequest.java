/*
 * Holds the parameters of one MTOP call to mtop.ieu.member.config.queryInitConfig: the API name,
 * the version "1.0", two boolean flags that start false, and one string payload that starts null.
 * No constructor is declared, so every instance begins with these defaults and the setters change
 * them for that object only. Each accessor first asks InstrumentAPI.support whether the shared
 * $surgeonFlag handles its key. If it does, the call goes to surgeon$dispatch with this and any
 * argument, and that result is returned in place of the field.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberConfigQueryInitConfigRequest implements IMTOPDataObject {
	/**
	 * Static, so one value is shared by every instance of this class; the transient modifier marks
	 * it as not part of the object's own data.
	 */
	private static transient ISurgeon $surgeonFlag;

	/**
	 * An instance field with a setter rather than a constant, so a single request object can be
	 * given another API name.
	 */
	private String API_NAME = "mtop.ieu.member.config.queryInitConfig";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	/**
	 * Payload string for the call; it stays null until setInitConfigRequestDTO assigns it.
	 */
	private String initConfigRequestDTO = null;

	public String getAPI_NAME() {
		// The key string only selects which dispatch entry is checked; a true result skips the
		// field read below.
		if (InstrumentAPI.support($surgeonFlag, "39179540")) {return (String) $surgeonFlag.surgeon$dispatch("39179540",new Object[]{this});} 
		return API_NAME;
	}

	public String getInitConfigRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "803982310")) {return (String) $surgeonFlag.surgeon$dispatch("803982310",new Object[]{this});} 
		return initConfigRequestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "-1938786870")) {return (String) $surgeonFlag.surgeon$dispatch("-1938786870",new Object[]{this});} 
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		// The dispatched result is cast to Boolean and unboxed to boolean, so it must be a
		// non-null Boolean or this line throws.
		if (InstrumentAPI.support($surgeonFlag, "-1947828119")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-1947828119",new Object[]{this});} 
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support($surgeonFlag, "1927304869")) {return (Boolean) $surgeonFlag.surgeon$dispatch("1927304869",new Object[]{this});} 
		return NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		// On dispatch the method returns at once, so API_NAME is written only when support returns
		// false.
		if (InstrumentAPI.support($surgeonFlag, "1332237898")) {$surgeonFlag.surgeon$dispatch("1332237898",new Object[]{this, API_NAME});return;} 
		this.API_NAME = API_NAME;
	}

	public void setInitConfigRequestDTO(String initConfigRequestDTO) {
		if (InstrumentAPI.support($surgeonFlag, "-1788662856")) {$surgeonFlag.surgeon$dispatch("-1788662856",new Object[]{this, initConfigRequestDTO});return;} 
		this.initConfigRequestDTO = initConfigRequestDTO;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "-149329491")) {$surgeonFlag.surgeon$dispatch("-149329491",new Object[]{this, NEED_ECODE});return;} 
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "540683121")) {$surgeonFlag.surgeon$dispatch("540683121",new Object[]{this, NEED_SESSION});return;} 
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-1589104404")) {$surgeonFlag.surgeon$dispatch("-1589104404",new Object[]{this, VERSION});return;} 
		this.VERSION = VERSION;
	}

}
