/*
 * Holds the result of a user-profile update as a BaseOutDo carrying an Integer data value, a code,
 * a message and a fail flag. Each accessor checks InstrumentAPI.support for its own key on the
 * static $surgeonFlag. When the check passes, it returns or passes along whatever surgeon$dispatch
 * handles and leaves the field alone; otherwise it reads or writes the field.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 修改用户资料
 */
@Keep
public class MtopIeuMemberAccountUpdateUserInfoResponse extends BaseOutDo {

	/**
	 * One static dispatcher reference for all instances; transient keeps it out of Java
	 * serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
	/**
	 * A boxed Integer, so it is null, not 0, until setData assigns a value.
	 */
	private Integer data;

	private String code;

	private String msg;

	private boolean fail;

	/**
	 * This is a Integer type
	 */

	public Integer getData() {
		if (InstrumentAPI.support($surgeonFlag, "-1884815352")) {
			return (Integer) $surgeonFlag.surgeon$dispatch("-1884815352", new Object[]{this});
		}
		return this.data;
	}/**
	 * This is a String type
	 */

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "-58690974")) {
			return (String) $surgeonFlag.surgeon$dispatch("-58690974", new Object[]{this});
		}
		return this.code;
	}/**
	 * This is a String type
	 */

	public String getMsg() {
		if (InstrumentAPI.support($surgeonFlag, "715912802")) {
			return (String) $surgeonFlag.surgeon$dispatch("715912802", new Object[]{this});
		}
		return this.msg;
	}/**
	 * This is a boolean type
	 */

	public boolean isFail() {
		if (InstrumentAPI.support($surgeonFlag, "1709075909")) {
			// Unboxing the dispatched result throws if it comes back null or as another type.
			return ((Boolean) $surgeonFlag.surgeon$dispatch("1709075909", new Object[]{this})).booleanValue();
		}
		return this.fail;
	}
	
	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "-2112176964")) {
			$surgeonFlag.surgeon$dispatch("-2112176964", new Object[]{this, code});
		} else {
			this.code = code;
		}
	}

	public void setData(Integer data) {
		if (InstrumentAPI.support($surgeonFlag, "192940994")) {
			$surgeonFlag.surgeon$dispatch("192940994", new Object[]{this, data});
		} else {
			this.data = data;
		}
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-471957933")) {
			// The boolean is boxed with Boolean.valueOf to travel in the Object array given to
			// dispatch.
			$surgeonFlag.surgeon$dispatch("-471957933", new Object[]{this, Boolean.valueOf(fail)});
		} else {
			this.fail = fail;
		}
	}

	public void setMsg(String msg) {
		if (InstrumentAPI.support($surgeonFlag, "2137008468")) {
			$surgeonFlag.surgeon$dispatch("2137008468", new Object[]{this, msg});
		} else {
			this.msg = msg;
		}
	}
}
