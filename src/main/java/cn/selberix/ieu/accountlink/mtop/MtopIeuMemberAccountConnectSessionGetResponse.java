/*
 * Holds the reply to the connect session get call: a request id, a success flag, a code, a message
 * and a GetSidDTO payload, all public fields that start null. Each accessor first checks the
 * static $surgeonFlag with InstrumentAPI.support and forwards to surgeon$dispatch when that
 * method's id is supported; otherwise it reads or writes the field. Because the fields are public,
 * code can also read or assign them directly, which skips that check.
 */
package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberAccountConnectSessionGetResponse extends BaseOutDo {

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1469901590")) {
            return (String) surgeon.surgeon$dispatch("1469901590", new Object[]{this});
        }
        return this.code;
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-897345746")) {
            return (String) surgeon.surgeon$dispatch("-897345746", new Object[]{this});
        }
        return this.msg;
    }

    // API 请求id
    public String requestId=null;
    // 请求是否处理成功
    public Boolean success=null;
    /**
     * data is typed as GetSidDTO to match the narrower return type of the getData override below.
     */
    public GetSidDTO data= null;
    // API 接口 code
    public String code = null;
    // API 返回信息
    public String msg = null;

	public String getRequestId(){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1086391")) {
			return (String) surgeon.surgeon$dispatch("1086391", new Object[]{this});
		}
		return this.requestId;
	}

	/**
	 * Returns a boxed Boolean that is null until set, so test it with Boolean.TRUE.equals rather
	 * than unboxing it.
	 */
	public Boolean getSuccess() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-944320915")) {
			return (Boolean) surgeon.surgeon$dispatch("-944320915", new Object[]{this});
		}
		return this.success;
	}

    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1931526753")) {
            surgeon.surgeon$dispatch("-1931526753", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    public void setSuccess(Boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "939306705")) {
            surgeon.surgeon$dispatch("939306705", new Object[]{this, success});
            return;
        }
        this.success = success;
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1970447736")) {
            surgeon.surgeon$dispatch("-1970447736", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-629366264")) {
            surgeon.surgeon$dispatch("-629366264", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }

    /**
     * Overrides BaseOutDo.getData with the narrower GetSidDTO return type, so callers get the
     * payload without a cast; on the hooked path the dispatch result is cast to GetSidDTO.
     */
    @Override
    public GetSidDTO getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-220338862")) {
            return (GetSidDTO) surgeon.surgeon$dispatch("-220338862", new Object[]{this});
        }
        return this.data;
    }

    public void setData(GetSidDTO data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1555304854")) {
            surgeon.surgeon$dispatch("-1555304854", new Object[]{this, data});
            return;
        }
        this.data = data;
    }
    /**
     * Static, so a single hook reference serves every response instance and is read again at each
     * accessor call.
     */
    private transient static ISurgeon $surgeonFlag;

}
