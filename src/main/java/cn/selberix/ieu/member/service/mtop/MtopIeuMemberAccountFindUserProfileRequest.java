/*
 * Describes one call to the findUserProfile MTOP API: the API name, version, two request flags and
 * a single string payload, all held as mutable instance fields with defaults. Each getter and
 * setter first offers itself to the static hook by its own id and only touches the field when the
 * hook declines. Callers set the payload string and may replace any default on a given instance.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberAccountFindUserProfileRequest implements IMTOPDataObject {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * Defaults are per instance, not static constants: setAPI_NAME or setVERSION changes only this
     * object, and a new instance starts again from these values.
     */
    private String API_NAME = "mtop.ieu.member.account.findUserProfile";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts as null, and nothing here requires it to be set, so a request built without
     * setUserRequestDO carries a null payload.
     */
    private String userRequestDO = null;

    public String getAPI_NAME() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1055906594")) {
            return (String) surgeon.surgeon$dispatch("-1055906594", new Object[]{this});
        }
        return API_NAME;
    }

    public String getUserRequestDO() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "556196983")) {
            return (String) surgeon.surgeon$dispatch("556196983", new Object[]{this});
        }
        return userRequestDO;
    }

    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-727186240")) {
            return (String) surgeon.surgeon$dispatch("-727186240", new Object[]{this});
        }
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-113400781")) {
            // The dispatched result is cast to Boolean and unboxed, so the hook must return a
            // non-null Boolean for this id or the return throws NullPointerException.
            return (Boolean) surgeon.surgeon$dispatch("-113400781", new Object[]{this});
        }
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-419581969")) {
            return (Boolean) surgeon.surgeon$dispatch("-419581969", new Object[]{this});
        }
        return NEED_SESSION;
    }

    public void setAPI_NAME(String apiName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1744306112")) {
            surgeon.surgeon$dispatch("1744306112", new Object[]{this, apiName});
            return;
        }
        this.API_NAME = apiName;
    }

    public void setNEED_ECODE(boolean needEcode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1798750967")) {
            // The primitive argument is autoboxed into the Object array the hook receives; on
            // dispatch the return below means this method leaves NEED_ECODE untouched.
            surgeon.surgeon$dispatch("1798750967", new Object[]{this, needEcode});
            return;
        }
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40262203")) {
            surgeon.surgeon$dispatch("40262203", new Object[]{this, needSession});
            return;
        }
        this.NEED_SESSION = needSession;
    }

    public void setUserRequestDO(String userRequestDO) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1806426401")) {
            surgeon.surgeon$dispatch("-1806426401", new Object[]{this, userRequestDO});
            return;
        }
        this.userRequestDO = userRequestDO;
    }

    public void setVERSION(String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1610776758")) {
            surgeon.surgeon$dispatch("1610776758", new Object[]{this, version});
            return;
        }
        this.VERSION = version;
    }
}
