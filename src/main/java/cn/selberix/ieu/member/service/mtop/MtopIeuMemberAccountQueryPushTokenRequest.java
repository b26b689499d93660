/*
 * Describes one call to the queryPushToken MTOP API, with the same shape as the findUserProfile
 * request: API name, version, two boolean flags and one string payload field. Getters and setters
 * consult the static hook by their own ids before touching the field. When the hook does not
 * support that id, they fall back to plain field access. All values are instance defaults that any
 * caller may overwrite.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberAccountQueryPushTokenRequest implements IMTOPDataObject {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * Each instance starts with this name and version 1.0; both are ordinary fields, so a setter
     * call changes them for that object only.
     */
    private String API_NAME = "mtop.ieu.member.account.queryPushToken";
    private String VERSION = "1.0";
    /**
     * Both flags default to false and stay false unless a setter changes them.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String userRequestDO = null;

    public String getAPI_NAME() {
        // Taking one local snapshot of the static hook keeps the support test and the dispatch on
        // the same object.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62813184")) {
            return (String) surgeon.surgeon$dispatch("62813184", new Object[]{this});
        }
        return API_NAME;
    }

    public String getUserRequestDO() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1679211157")) {
            return (String) surgeon.surgeon$dispatch("1679211157", new Object[]{this});
        }
        return userRequestDO;
    }

    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1522382498")) {
            return (String) surgeon.surgeon$dispatch("-1522382498", new Object[]{this});
        }
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1264744277")) {
            return (Boolean) surgeon.surgeon$dispatch("1264744277", new Object[]{this});
        }
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1127891601")) {
            // The hook's answer is cast to Boolean and then unboxed, so it must be a non-null
            // Boolean for this id.
            return (Boolean) surgeon.surgeon$dispatch("1127891601", new Object[]{this});
        }
        return NEED_SESSION;
    }

    public void setAPI_NAME(String apiName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2064880862")) {
            surgeon.surgeon$dispatch("2064880862", new Object[]{this, apiName});
            return;
        }
        this.API_NAME = apiName;
    }

    public void setNEED_ECODE(boolean needEcode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-948742759")) {
            surgeon.surgeon$dispatch("-948742759", new Object[]{this, needEcode});
            return;
        }
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1103678557")) {
            surgeon.surgeon$dispatch("1103678557", new Object[]{this, needSession});
            return;
        }
        this.NEED_SESSION = needSession;
    }

    public void setUserRequestDO(String userRequestDO) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1352725375")) {
            surgeon.surgeon$dispatch("-1352725375", new Object[]{this, userRequestDO});
            return;
        }
        this.userRequestDO = userRequestDO;
    }

    public void setVERSION(String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1565470760")) {
            surgeon.surgeon$dispatch("-1565470760", new Object[]{this, version});
            return;
        }
        this.VERSION = version;
    }
}
