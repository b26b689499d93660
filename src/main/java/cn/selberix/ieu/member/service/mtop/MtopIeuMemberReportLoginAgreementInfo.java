/*
 * Parameter object for the MTOP call mtop.ieu.member.account.reportLoginAgreementInfo, laid out
 * like the other request classes: API name, version "1.0", two flags that start false, and one
 * string payload named requestDTO. No constructor is declared, so each new object starts from
 * these defaults. Every getter and setter is guarded. InstrumentAPI.support is asked whether the
 * static $surgeonFlag handles that method's key, and if so the call goes to surgeon$dispatch with
 * this and any argument instead of touching the field.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberReportLoginAgreementInfo implements IMTOPDataObject {
	private static transient ISurgeon $surgeonFlag;

	/**
	 * A per-object value with a setter, so it can differ between instances even though every
	 * instance starts with the same name.
	 */
	private String API_NAME = "mtop.ieu.member.account.reportLoginAgreementInfo";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	/**
	 * Starts null and changes only through setRequestDTO.
	 */
	private String requestDTO = null;

	public String getAPI_NAME() {
		if (InstrumentAPI.support($surgeonFlag, "1089818248")) {return (String) $surgeonFlag.surgeon$dispatch("1089818248",new Object[]{this});}
		return API_NAME;
	}

	public String getRequestDTO() {
		if (InstrumentAPI.support($surgeonFlag, "-1441498488")) {return (String) $surgeonFlag.surgeon$dispatch("-1441498488",new Object[]{this});}
		return requestDTO;
	}

	public String getVERSION() {
		if (InstrumentAPI.support($surgeonFlag, "-1073611306")) {return (String) $surgeonFlag.surgeon$dispatch("-1073611306",new Object[]{this});}
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		// Unboxing the dispatched Boolean throws if dispatch returns null.
		if (InstrumentAPI.support($surgeonFlag, "24076765")) {return (Boolean) $surgeonFlag.surgeon$dispatch("24076765",new Object[]{this});}
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support($surgeonFlag, "-1447646439")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-1447646439",new Object[]{this});}
		return NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		if (InstrumentAPI.support($surgeonFlag, "-457700522")) {$surgeonFlag.surgeon$dispatch("-457700522",new Object[]{this, API_NAME});return;}
		this.API_NAME = API_NAME;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		if (InstrumentAPI.support($surgeonFlag, "770686497")) {$surgeonFlag.surgeon$dispatch("770686497",new Object[]{this, NEED_ECODE});return;}
		this.NEED_ECODE = NEED_ECODE;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		if (InstrumentAPI.support($surgeonFlag, "-87215387")) {$surgeonFlag.surgeon$dispatch("-87215387",new Object[]{this, NEED_SESSION});return;}
		this.NEED_SESSION = NEED_SESSION;
	}

	public void setRequestDTO(String requestDTO) {
		// Returns right after dispatch, so requestDTO is assigned only when support returns false.
		if (InstrumentAPI.support($surgeonFlag, "448303702")) {$surgeonFlag.surgeon$dispatch("448303702",new Object[]{this, requestDTO});return;}
		this.requestDTO = requestDTO;
	}

	public void setVERSION(String VERSION) {
		if (InstrumentAPI.support($surgeonFlag, "-538465696")) {$surgeonFlag.surgeon$dispatch("-538465696",new Object[]{this, VERSION});return;}
		this.VERSION = VERSION;
	}

}
