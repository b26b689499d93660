/*
 * Holds the result of a user-nickname update as a BaseOutDo with an Integer data value, a code, a
 * message and a fail flag. For each getter and setter, InstrumentAPI.support decides from the
 * method's key whether the static $surgeonFlag handles the call through surgeon$dispatch. In that
 * case the field is bypassed; otherwise the plain field is read or written.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 修改用户昵称
 */
@Keep
public class MtopIeuMemberAccountUpdateUserNickResponse extends BaseOutDo {

	/**
	 * Static and shared across instances; transient excludes it from Java serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Boxed, so it reads as null rather than 0 before setData is called.
	 */
	private Integer data;

	private String code;

	private String msg;

	private boolean fail;

	/**
	 * This is a Integer type
	 */

	public Integer getData() {
		if (InstrumentAPI.support($surgeonFlag, "-870087939")) {
			return (Integer) $surgeonFlag.surgeon$dispatch("-870087939", new Object[]{this});
		}
		return this.data;
	}/**
	 * This is a String type
	 */

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "666778829")) {
			return (String) $surgeonFlag.surgeon$dispatch("666778829", new Object[]{this});
		}
		return this.code;
	}/**
	 * This is a String type
	 */

	public String getMsg() {
		if (InstrumentAPI.support($surgeonFlag, "2124788375")) {
			return (String) $surgeonFlag.surgeon$dispatch("2124788375", new Object[]{this});
		}
		return this.msg;
	}/**
	 * This is a boolean type
	 */

	public boolean isFail() {
		if (InstrumentAPI.support($surgeonFlag, "1944554736")) {
			// Casting and unboxing the dispatched value throws if it is null or not a Boolean.
			return ((Boolean) $surgeonFlag.surgeon$dispatch("1944554736", new Object[]{this})).booleanValue();
		}
		return this.fail;
	}
	
	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "-1097449551")) {
			$surgeonFlag.surgeon$dispatch("-1097449551", new Object[]{this, code});
		} else {
			this.code = code;
		}
	}

	public void setData(Integer data) {
		if (InstrumentAPI.support($surgeonFlag, "1584719725")) {
			$surgeonFlag.surgeon$dispatch("1584719725", new Object[]{this, data});
		} else {
			this.data = data;
		}
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-1810071874")) {
			// The flag is boxed with Boolean.valueOf because dispatch receives its arguments in an
			// Object array.
			$surgeonFlag.surgeon$dispatch("-1810071874", new Object[]{this, Boolean.valueOf(fail)});
		} else {
			this.fail = fail;
		}
	}

	public void setMsg(String msg) {
		if (InstrumentAPI.support($surgeonFlag, "-1432489025")) {
			$surgeonFlag.surgeon$dispatch("-1432489025", new Object[]{this, msg});
		} else {
			this.msg = msg;
		}
	}
}
