/*
 * Typed result of the init-config query, built on mtopsdk's BaseOutDo, carrying a fail flag, a
 * code string and a ClientInitConfigInfo payload. getData overrides the base accessor, so code
 * holding a BaseOutDo receives this typed payload. As in the request classes, every getter and
 * setter first offers its call to the static $surgeonFlag through InstrumentAPI.support and reads
 * or writes its field only when that check returns false.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import cn.selberix.ieu.member.base.export.entity.ClientInitConfigInfo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberConfigQueryInitConfigResponse extends BaseOutDo {
	private static transient ISurgeon $surgeonFlag;

	/**
	 * Primitive, so it reads false until setFail is called.
	 */
	private boolean fail;
	private String code;
	private ClientInitConfigInfo data;

	@Override
	public ClientInitConfigInfo getData() {
		if (InstrumentAPI.support($surgeonFlag, "-568406664")) {return (ClientInitConfigInfo) $surgeonFlag.surgeon$dispatch("-568406664",new Object[]{this});} 
		return data;
	}

	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "-1900647719")) {return (String) $surgeonFlag.surgeon$dispatch("-1900647719",new Object[]{this});} 
		return code;
	}

	public boolean isFail() {
		// The dispatched value is cast to Boolean and unboxed, so a null result throws.
		if (InstrumentAPI.support($surgeonFlag, "1674012156")) {return (Boolean) $surgeonFlag.surgeon$dispatch("1674012156",new Object[]{this});} 
		return fail;
	}

	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "916706085")) {$surgeonFlag.surgeon$dispatch("916706085",new Object[]{this, code});return;} 
		this.code = code;
	}

	public void setData(ClientInitConfigInfo data) {
		if (InstrumentAPI.support($surgeonFlag, "-1103531606")) {$surgeonFlag.surgeon$dispatch("-1103531606",new Object[]{this, data});return;} 
		this.data = data;
	}

	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "191513802")) {$surgeonFlag.surgeon$dispatch("191513802",new Object[]{this, fail});return;} 
		this.fail = fail;
	}

}
