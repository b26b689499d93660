/*
 * Holds the result of a user-avatar update as a BaseOutDo with an Integer data value, a code
 * string, a message string and a fail flag. Each getter and setter first asks
 * InstrumentAPI.support whether the static $surgeonFlag handles that method's own key string. If
 * it does, the call goes to surgeon$dispatch with this and any argument, and the field is neither
 * read nor written; otherwise the plain field is used.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 修改用户头像
 */
@Keep
public class MtopIeuMemberAccountUpdateUserAvatarResponse extends BaseOutDo {

	/**
	 * Static, so one dispatcher reference serves every instance; transient keeps it out of Java
	 * serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Boxed, so it reads as null rather than 0 until setData runs.
	 */
	private Integer data;

	private String code;

	private String msg;

	private boolean fail;

	/**
	 * This is a Integer type
	 */

	public Integer getData() {
		if (InstrumentAPI.support($surgeonFlag, "218415475")) {
			return (Integer) $surgeonFlag.surgeon$dispatch("218415475", new Object[]{this});
		}
		return this.data;
	}/**
	 * This is a String type
	 */

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "1394628503")) {
			return (String) $surgeonFlag.surgeon$dispatch("1394628503", new Object[]{this});
		}
		return this.code;
	}/**
	 * This is a String type
	 */

	public String getMsg() {
		if (InstrumentAPI.support($surgeonFlag, "-1869605235")) {
			return (String) $surgeonFlag.surgeon$dispatch("-1869605235", new Object[]{this});
		}
		return this.msg;
	}/**
	 * This is a boolean type
	 */

	public boolean isFail() {
		if (InstrumentAPI.support($surgeonFlag, "-1577212358")) {
			// The dispatched Object is cast and unboxed, so a null or non-Boolean result throws
			// rather than giving false.
			return ((Boolean) $surgeonFlag.surgeon$dispatch("-1577212358", new Object[]{this})).booleanValue();
		}
		return this.fail;
	}
	
	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "-8946137")) {
			$surgeonFlag.surgeon$dispatch("-8946137", new Object[]{this, code});
		} else {
			this.code = code;
		}
	}

	public void setData(Integer data) {
		if (InstrumentAPI.support($surgeonFlag, "968587191")) {
			$surgeonFlag.surgeon$dispatch("968587191", new Object[]{this, data});
		} else {
			this.data = data;
		}
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-1794019960")) {
			// Boolean.valueOf boxes the primitive because dispatch arguments travel in an Object
			// array.
			$surgeonFlag.surgeon$dispatch("-1794019960", new Object[]{this, Boolean.valueOf(fail)});
		} else {
			this.fail = fail;
		}
	}

	public void setMsg(String msg) {
		if (InstrumentAPI.support($surgeonFlag, "-704639351")) {
			$surgeonFlag.surgeon$dispatch("-704639351", new Object[]{this, msg});
		} else {
			this.msg = msg;
		}
	}
}
