/*
 * Carries the result of the queryPushToken call on top of BaseOutDo: a nested data object holding
 * the token, a code and a message, and separate fail and success flags. Every accessor first
 * checks whether the static hook supports its id; if so it returns or acts through the hook, and
 * otherwise it reads or writes the field. Both flags start false, and nothing here ties them
 * together, so both can be false, or both true, at once.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberAccountQueryPushTokenResponse extends BaseOutDo {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until setData runs, so callers of getData must expect null when no payload was stored.
     */
    private MtopIeuMemberAccountQueryPushTokenResponseData data;
    private String code;
    private String msg;

    /**
     * fail and success are independent fields; setting one never changes the other.
     */
    private boolean fail;
    private boolean success;

    /**
     * Narrows BaseOutDo's getData return type to the token data class, so callers read the token
     * without casting.
     */
    @Override
    public MtopIeuMemberAccountQueryPushTokenResponseData getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-28865099")) {
            return (MtopIeuMemberAccountQueryPushTokenResponseData) surgeon.surgeon$dispatch("-28865099",
                    new Object[]{this});
        }
        return data;
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1733301101")) {
            return (String) surgeon.surgeon$dispatch("1733301101", new Object[]{this});
        }
        return code;
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1882097655")) {
            return (String) surgeon.surgeon$dispatch("1882097655", new Object[]{this});
        }
        return msg;
    }

    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-279983216")) {
            return (Boolean) surgeon.surgeon$dispatch("-279983216", new Object[]{this});
        }
        return fail;
    }

    public boolean isSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "348419201")) {
            // The cast unboxes the hook's result, so a null return for this id throws
            // NullPointerException instead of reporting false.
            return (Boolean) surgeon.surgeon$dispatch("348419201", new Object[]{this});
        }
        return success;
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1899969809")) {
            surgeon.surgeon$dispatch("1899969809", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    public void setData(MtopIeuMemberAccountQueryPushTokenResponseData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "795824767")) {
            surgeon.surgeon$dispatch("795824767", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-697330338")) {
            surgeon.surgeon$dispatch("-697330338", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-365966753")) {
            surgeon.surgeon$dispatch("-365966753", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1903182241")) {
            surgeon.surgeon$dispatch("1903182241", new Object[]{this, success});
            return;
        }
        // Assigned only when the hook declines; on dispatch the early return leaves success as it
        // was.
        this.success = success;
    }
}
