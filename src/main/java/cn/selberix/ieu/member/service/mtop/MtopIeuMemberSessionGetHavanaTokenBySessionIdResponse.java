/*
 * Response of the getHavanaTokenBySessionId call, extending BaseOutDo with a fail flag, a code
 * string and a string payload returned by the overriding getData. Every accessor first checks
 * InstrumentAPI.support for the static $surgeonFlag and its key. When the check passes, it returns
 * or applies the result of surgeon$dispatch instead of using the field.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse extends BaseOutDo {
	private static transient ISurgeon $surgeonFlag;

	private boolean fail;
	private String code;
	/**
	 * String payload returned through the BaseOutDo getData override; null until setData assigns
	 * it.
	 */
	private String data;

	@Override
	public String getData() {
		if (InstrumentAPI.support($surgeonFlag, "1742056332")) {return (String) $surgeonFlag.surgeon$dispatch("1742056332",new Object[]{this});} 
		return data;
	}

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "1150462543")) {return (String) $surgeonFlag.surgeon$dispatch("1150462543",new Object[]{this});} 
		return code;
	}

	public boolean isFail() {
		// The Boolean cast and unboxing need a non-null result from dispatch.
		if (InstrumentAPI.support($surgeonFlag, "-1830963470")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-1830963470",new Object[]{this});} 
		return fail;
	}

	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "1011843695")) {$surgeonFlag.surgeon$dispatch("1011843695",new Object[]{this, code});return;} 
		this.code = code;
	}

	public void setData(String data) {
		if (InstrumentAPI.support($surgeonFlag, "-2123585326")) {$surgeonFlag.surgeon$dispatch("-2123585326",new Object[]{this, data});return;} 
		this.data = data;
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-835702720")) {$surgeonFlag.surgeon$dispatch("-835702720",new Object[]{this, fail});return;} 
		this.fail = fail;
	}

}
