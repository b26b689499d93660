/*
 * Holds the inner result fields code, msg and fail of the verifyresult.get response as an
 * IMTOPDataObject bean, where every accessor first offers the call to the shared ISurgeon by its
 * key and otherwise reads or writes the field directly.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealpersonVerifyresultGetResponseData implements IMTOPDataObject {
    private static transient ISurgeon $surgeonFlag;
    private String code = null;
    private String msg = null;
    /**
     * Starts true, so a new instance reports failure until setFail(false) runs on the direct
     * branch; code and msg start null.
     */
    private boolean fail = true;

    public MtopIeuMemberAccountRealpersonVerifyresultGetResponseData() {
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "161304022") ? (String)surgeon.surgeon$dispatch("161304022", new Object[]{this}) : this.code;
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-108274578") ? (String)surgeon.surgeon$dispatch("-108274578", new Object[]{this}) : this.msg;
    }

    /**
     * The Boolean dispatch result is unboxed, so a null return from the handler throws
     * NullPointerException.
     */
    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "231407161") ? (Boolean)surgeon.surgeon$dispatch("231407161", new Object[]{this}) : this.fail;
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "412700616")) {
            surgeon.surgeon$dispatch("412700616", new Object[]{this, code});
        } else {
            this.code = code;
        }

    }

    /**
     * When the key is supported, fail keeps its current value here, which for a new instance is
     * still true.
     */
    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1122550215")) {
            surgeon.surgeon$dispatch("1122550215", new Object[]{this, fail});
        } else {
            this.fail = fail;
        }

    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1937963832")) {
            surgeon.surgeon$dispatch("-1937963832", new Object[]{this, msg});
        } else {
            this.msg = msg;
        }

    }
}
