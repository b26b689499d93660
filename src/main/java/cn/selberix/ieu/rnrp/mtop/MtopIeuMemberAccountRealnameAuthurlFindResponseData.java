/*
 * Carries a code, a message and a failure flag for one result. Each is read and written through
 * accessors that dispatch through $surgeonFlag when InstrumentAPI.support accepts their key and
 * otherwise use the fields directly.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealnameAuthurlFindResponseData implements IMTOPDataObject {
    private static transient ISurgeon $surgeonFlag;

    public String getCode() {
        if (InstrumentAPI.support($surgeonFlag, "1504831564")) {
            return (String) $surgeonFlag.surgeon$dispatch("1504831564", new Object[]{this});
        }
        return code;
    }

    public void setCode(String code) {
        if (InstrumentAPI.support($surgeonFlag, "-887618542")) {
            $surgeonFlag.surgeon$dispatch("-887618542", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    private String code = null;
    public String getMsg() {
        if (InstrumentAPI.support($surgeonFlag, "-203482312")) {
            return (String) $surgeonFlag.surgeon$dispatch("-203482312", new Object[]{this});
        }
        return msg;
    }

    public void setMsg(String msg) {
        if (InstrumentAPI.support($surgeonFlag, "-594436290")) {
            $surgeonFlag.surgeon$dispatch("-594436290", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }

    private String msg = null;

    public boolean isFail() {
        if (InstrumentAPI.support($surgeonFlag, "-1224054225")) {
            // A handler returning null for this key makes the boolean unboxing throw
            // NullPointerException.
            return (boolean) $surgeonFlag.surgeon$dispatch("-1224054225", new Object[]{this});
        }
        return fail;
    }

    public void setFail(boolean fail) {
        if (InstrumentAPI.support($surgeonFlag, "-1711470531")) {
            $surgeonFlag.surgeon$dispatch("-1711470531", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }

    /**
     * Unlike the response class, fail starts true here, so a freshly constructed object reports
     * isFail() as true until setFail(false) is called; code and msg stay null meanwhile.
     */
    private boolean fail = true;



}
