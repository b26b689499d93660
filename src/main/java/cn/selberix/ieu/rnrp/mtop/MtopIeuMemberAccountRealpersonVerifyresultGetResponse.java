/*
 * Carries the result of the same verifyresult.get call, extending mtopsdk BaseOutDo with a nested
 * data object plus its own code, msg and fail fields. Each accessor checks InstrumentAPI.support
 * for its key, hands the call to the shared ISurgeon when supported, and otherwise uses the field.
 * The same three result fields also exist inside the data object, and nothing here copies values
 * between the two levels.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountRealpersonVerifyresultGetResponse extends BaseOutDo {
    private static transient ISurgeon $surgeonFlag;
    private MtopIeuMemberAccountRealpersonVerifyresultGetResponseData data;
    private String code;
    private String msg;
    /**
     * With no initializer, fail starts false, unlike the data object's fail, which starts true; a
     * response whose setFail was never called reads as not failed while a fresh data object inside
     * it reads as failed.
     */
    private boolean fail;

    public MtopIeuMemberAccountRealpersonVerifyresultGetResponse() {
    }

    /**
     * Without dispatch, returns the stored data reference itself, so changes made through it are
     * visible to every holder of this response.
     */
    public MtopIeuMemberAccountRealpersonVerifyresultGetResponseData getData() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1719556814") ? (MtopIeuMemberAccountRealpersonVerifyresultGetResponseData)surgeon.surgeon$dispatch("1719556814", new Object[]{this}) : this.data;
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1633836768") ? (String)surgeon.surgeon$dispatch("1633836768", new Object[]{this}) : this.code;
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1740341796") ? (String)surgeon.surgeon$dispatch("1740341796", new Object[]{this}) : this.msg;
    }

    /**
     * The dispatched Boolean is unboxed, so a null result throws NullPointerException; otherwise
     * this reports only the top-level flag, never data.isFail().
     */
    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-547283517") ? (Boolean)surgeon.surgeon$dispatch("-547283517", new Object[]{this}) : this.fail;
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1183424514")) {
            surgeon.surgeon$dispatch("-1183424514", new Object[]{this, code});
        } else {
            this.code = code;
        }

    }

    /**
     * The reference is stored as given; null is accepted, and getData then returns null.
     */
    public void setData(MtopIeuMemberAccountRealpersonVerifyresultGetResponseData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1182668540")) {
            surgeon.surgeon$dispatch("-1182668540", new Object[]{this, data});
        } else {
            this.data = data;
        }

    }

    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "125118161")) {
            surgeon.surgeon$dispatch("125118161", new Object[]{this, fail});
        } else {
            this.fail = fail;
        }

    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-465431086")) {
            surgeon.surgeon$dispatch("-465431086", new Object[]{this, msg});
        } else {
            this.msg = msg;
        }

    }
}
