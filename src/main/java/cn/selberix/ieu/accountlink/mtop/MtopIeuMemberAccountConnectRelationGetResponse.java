/*
 * Models the response of the account connect relation get call as a BaseOutDo subclass. It holds a
 * response data object, requestId, code, msg and a fail flag. requestId, code and msg are public
 * fields, so they can be written directly as well as through their setters, while data and fail
 * are private. Every accessor checks InstrumentAPI.support for its own key before falling back to
 * the field. A supported ISurgeon can therefore change what a getter returns while the field stays
 * the same.
 */
package cn.selberix.ieu.accountlink.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountConnectRelationGetResponse extends BaseOutDo {
    private static transient ISurgeon $surgeonFlag;

    public String requestId = null;
    private MtopIeuMemberAccountConnectRelationGetResponseData data;
    /**
     * code and msg start null and stay null until they are assigned.
     */
    public String code = null;
    public String msg = null;
    private boolean fail;

    /**
     * Overrides BaseOutDo's getData with the narrower return type of the response data class. It
     * returns null until setData runs, unless the call is dispatched.
     */
    @Override
    public MtopIeuMemberAccountConnectRelationGetResponseData getData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "905680014")) {
            return (MtopIeuMemberAccountConnectRelationGetResponseData) iSurgeon.surgeon$dispatch("905680014", new Object[]{this});
        }
        return this.data;
    }

    public String getCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1452867832")) {
            return (String) iSurgeon.surgeon$dispatch("-1452867832", new Object[]{this});
        }
        return this.code;
    }

    public String getMsg() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1779318012")) {
            return (String) iSurgeon.surgeon$dispatch("1779318012", new Object[]{this});
        }
        return this.msg;
    }

    public String getRequestId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1167009541")) {
            return (String) iSurgeon.surgeon$dispatch("1167009541", new Object[]{this});
        }
        return this.requestId;
    }

    /**
     * fail is a primitive and starts false. A dispatched result is cast to Boolean and unboxed, so
     * the dispatcher must return a non-null Boolean.
     */
    public boolean isFail() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-112658453")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("-112658453", new Object[]{this})).booleanValue();
        }
        return this.fail;
    }

    public void setCode(String code) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1912980694")) {
            iSurgeon.surgeon$dispatch("1912980694", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    public void setData(MtopIeuMemberAccountConnectRelationGetResponseData data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2031896084")) {
            iSurgeon.surgeon$dispatch("2031896084", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    public void setFail(boolean fail) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1187976953")) {
            // The boolean argument is autoboxed into the Object array handed to the dispatcher.
            iSurgeon.surgeon$dispatch("1187976953", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }

    public void setMsg(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "742831610")) {
            iSurgeon.surgeon$dispatch("742831610", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }

    /**
     * Writes the same public requestId field that callers may also assign directly, so both paths
     * overwrite each other.
     */
    public void setRequestId(String requestId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-147647471")) {
            iSurgeon.surgeon$dispatch("-147647471", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }
}
