/*
 * Holds the result of a user-gender update as a BaseOutDo whose data field is a
 * MtopIeuMemberAccountUpdateUserGenderResponseData object, alongside code, msg and a fail flag.
 * Getters and setters route through surgeon$dispatch on the static $surgeonFlag whenever
 * InstrumentAPI.support accepts the method's key, and otherwise read or write the field itself. A
 * dispatched setter leaves the field unchanged.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 修改用户性别
 */
@Keep
public class MtopIeuMemberAccountUpdateUserGenderResponse extends BaseOutDo {

	/**
	 * One static reference shared by all instances; transient excludes it from Java serialization.
	 */
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Null until setData stores a reference; the setter keeps the object it is given rather than a
	 * copy.
	 */
	private MtopIeuMemberAccountUpdateUserGenderResponseData data;

	private String code;

	private String msg;

	private boolean fail;

	/**
	 * This is a MtopIeuMemberAccountUpdateUserGenderResponseData type
	 */

	public MtopIeuMemberAccountUpdateUserGenderResponseData getData() {
		if (InstrumentAPI.support($surgeonFlag, "-1986024135")) {
			// The dispatched result is cast, so anything other than this data type throws a
			// ClassCastException.
			return (MtopIeuMemberAccountUpdateUserGenderResponseData) $surgeonFlag.surgeon$dispatch("-1986024135", new Object[]{this});
		}
		return this.data;
	}/**
	 * This is a String type
	 */

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "188180271")) {
			return (String) $surgeonFlag.surgeon$dispatch("188180271", new Object[]{this});
		}
		return this.code;
	}/**
	 * This is a String type
	 */

	public String getMsg() {
		if (InstrumentAPI.support($surgeonFlag, "-938691595")) {
			return (String) $surgeonFlag.surgeon$dispatch("-938691595", new Object[]{this});
		}
		return this.msg;
	}/**
	 * This is a boolean type
	 */

	public boolean isFail() {
		if (InstrumentAPI.support($surgeonFlag, "-1919816750")) {
			// A null from dispatch would throw here when unboxed to the primitive return.
			return ((Boolean) $surgeonFlag.surgeon$dispatch("-1919816750", new Object[]{this})).booleanValue();
		}
		return this.fail;
	}
	
	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "1245864335")) {
			$surgeonFlag.surgeon$dispatch("1245864335", new Object[]{this, code});
		} else {
			this.code = code;
		}
	}

	public void setData(MtopIeuMemberAccountUpdateUserGenderResponseData data) {
		if (InstrumentAPI.support($surgeonFlag, "847069439")) {
			$surgeonFlag.surgeon$dispatch("847069439", new Object[]{this, data});
		} else {
			this.data = data;
		}
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-324358880")) {
			// The flag is boxed with Boolean.valueOf to fit the Object array passed to dispatch.
			$surgeonFlag.surgeon$dispatch("-324358880", new Object[]{this, Boolean.valueOf(fail)});
		} else {
			this.fail = fail;
		}
	}

	public void setMsg(String msg) {
		if (InstrumentAPI.support($surgeonFlag, "-1911087583")) {
			$surgeonFlag.surgeon$dispatch("-1911087583", new Object[]{this, msg});
		} else {
			this.msg = msg;
		}
	}
}
