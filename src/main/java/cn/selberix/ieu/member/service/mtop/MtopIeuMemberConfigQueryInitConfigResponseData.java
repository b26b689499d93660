/*
 * Plain data holder with the same fail, code and data fields as the init-config response. Here
 * data is typed ClientInitConfigDTO, and the class implements IMTOPDataObject rather than
 * extending BaseOutDo. Each getter and setter works on its field directly unless
 * InstrumentAPI.support reports that the static $surgeonFlag takes over that call's key. In that
 * case surgeon$dispatch runs instead.
 */
package cn.selberix.ieu.member.service.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberConfigQueryInitConfigResponseData implements IMTOPDataObject {
	private static transient ISurgeon $surgeonFlag;

	private boolean fail;
	private String code;
	/**
	 * Null until setData assigns it; code and fail default to null and false.
	 */
	private ClientInitConfigDTO data;

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "363377999")) {return (String) $surgeonFlag.surgeon$dispatch("363377999",new Object[]{this});} 
		return code;
	}

	public ClientInitConfigDTO getData() {
		if (InstrumentAPI.support($surgeonFlag, "-1517236103")) {return (ClientInitConfigDTO) $surgeonFlag.surgeon$dispatch("-1517236103",new Object[]{this});} 
		return data;
	}

	public boolean isFail() {
		// The Boolean cast and unboxing require a non-null dispatched result.
		if (InstrumentAPI.support($surgeonFlag, "-386891278")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-386891278",new Object[]{this});} 
		return fail;
	}

	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "-1912940689")) {$surgeonFlag.surgeon$dispatch("-1912940689",new Object[]{this, code});return;} 
		this.code = code;
	}

	public void setData(ClientInitConfigDTO data) {
		if (InstrumentAPI.support($surgeonFlag, "-1359237011")) {$surgeonFlag.surgeon$dispatch("-1359237011",new Object[]{this, data});return;} 
		this.data = data;
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-356762816")) {$surgeonFlag.surgeon$dispatch("-356762816",new Object[]{this, fail});return;} 
		this.fail = fail;
	}

}
