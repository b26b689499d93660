/*
 * Holds a decoded response: a body object, a code, a message and a failure flag. Like the
 * request's, each accessor hands the call to surgeon$dispatch when InstrumentAPI.support accepts
 * its key and otherwise touches the field directly. All four fields start at Java defaults: null
 * for the objects and false for fail.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountRealnameAuthurlFindResponse extends BaseOutDo{

	private static transient ISurgeon $surgeonFlag;
	private AuthURLBody data;
	private String code;
	private String msg;
	private boolean fail;

	/**
	 * The override returns AuthURLBody, so callers get the body typed without a cast of their own;
	 * when dispatched, the handler's result must be an AuthURLBody or null, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public AuthURLBody getData(){
		if (InstrumentAPI.support($surgeonFlag, "614028933")) {
			return (AuthURLBody) $surgeonFlag.surgeon$dispatch("614028933", new Object[]{this});
		}
		return this.data;
	}
	public void setData(AuthURLBody data){
		if (InstrumentAPI.support($surgeonFlag, "-1336089113")) {
			$surgeonFlag.surgeon$dispatch("-1336089113", new Object[]{this, data});
			return;
		}
		this.data = data;
	}
 	public String getCode() {
		if (InstrumentAPI.support($surgeonFlag, "2124588118")) {
			return (String) $surgeonFlag.surgeon$dispatch("2124588118", new Object[]{this});
		}
		return code;
	}
	public void setCode(String code) {
		if (InstrumentAPI.support($surgeonFlag, "1144965448")) {
			$surgeonFlag.surgeon$dispatch("1144965448", new Object[]{this, code});
			return;
		}
		this.code = code;
	}
 	public String getMsg() {
		if (InstrumentAPI.support($surgeonFlag, "-1153321490")) {
			return (String) $surgeonFlag.surgeon$dispatch("-1153321490", new Object[]{this});
		}
		return msg;
	}
	public void setMsg(String msg) {
		if (InstrumentAPI.support($surgeonFlag, "25320264")) {
			$surgeonFlag.surgeon$dispatch("25320264", new Object[]{this, msg});
			return;
		}
		this.msg = msg;
	}
 	public boolean isFail() {
		if (InstrumentAPI.support($surgeonFlag, "317781177")) {
			return (boolean) $surgeonFlag.surgeon$dispatch("317781177", new Object[]{this});
		}
		return fail;
	}
	public void setFail(boolean fail) {
		if (InstrumentAPI.support($surgeonFlag, "-1771366329")) {
			$surgeonFlag.surgeon$dispatch("-1771366329", new Object[]{this, fail});
			return;
		}
		this.fail = fail;
	}

}
