/*
 * Carries the result of a call as a code, a message, a typed data payload and a fail flag,
 * overriding BaseOutDo.getData so that it returns the realname-find payload type. Its accessors
 * use the same $surgeonFlag dispatch check as the request class and fall back to direct field
 * access.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查看实名数据
 *
 */
public class MtopIeuMemberAccountRealnameFindResponse extends BaseOutDo {
    private static transient ISurgeon $surgeonFlag;
    private String code;
    private String msg;
    private MtopIeuMemberAccountRealnameFindResponseData data;
    /**
     * Starts true, so a response reads as failed until something calls setFail(false); an
     * untouched instance never reports success.
     */
    private boolean fail = true;

    /**
     * @return the data
     */
    @Override
    public MtopIeuMemberAccountRealnameFindResponseData getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87407532")) {
            // The dispatched result is cast to the payload type, so a handler must return that
            // type or null.
            return ((MtopIeuMemberAccountRealnameFindResponseData) surgeon.surgeon$dispatch("87407532", new Object[]{this}));
        } else {
            // Null until setData runs, which is also what a freshly built response returns.
            return this.data;
        }
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "886426857")) {
            return ((String) surgeon.surgeon$dispatch("886426857", new Object[]{this}));
        } else {
            return this.code;
        }
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1854779131")) {
            return ((String) surgeon.surgeon$dispatch("1854779131", new Object[]{this}));
        } else {
            return this.msg;
        }
    }

    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1126575116")) {
            // Unboxed, so the handler must return a non-null Boolean or this line throws.
            return ((Boolean) surgeon.surgeon$dispatch("1126575116", new Object[]{this})).booleanValue();
        } else {
            return this.fail;
        }
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1416672021")) {
            surgeon.surgeon$dispatch("1416672021", new Object[]{this, code});
        } else {
            this.code = code;
        }
    }

    /**
     * @param data the data to set
     */
    public void setData(MtopIeuMemberAccountRealnameFindResponseData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1089898430")) {
            surgeon.surgeon$dispatch("1089898430", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }

    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1909471526")) {
            // The flag is boxed with Boolean.valueOf because the argument array holds only
            // objects.
            surgeon.surgeon$dispatch("-1909471526", new Object[]{this, Boolean.valueOf(fail)});
        } else {
            this.fail = fail;
        }
    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1212840997")) {
            surgeon.surgeon$dispatch("-1212840997", new Object[]{this, msg});
        } else {
            // Stored without checks; a null or empty message is kept as given.
            this.msg = msg;
        }
    }
}
