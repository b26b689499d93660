/*
 * Describes one call to the updateUserAvatar MTOP API: API name, version, two boolean flags and a
 * string payload for the avatar update, all mutable per instance. Every getter and setter first
 * lets the static hook claim the call by a fixed id. If the hook claims it, the method returns at
 * once and leaves the field alone; otherwise it reads or assigns the field. Unlike the other
 * requests here, the payload field is updateUserAvatarRequestDO rather than userRequestDO, so code
 * filling requests must call the matching setter.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberAccountUpdateUserAvatarRequest implements IMTOPDataObject {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * These defaults live on each instance; changing them through the setters affects only that
     * request object.
     */
    private String API_NAME = "mtop.ieu.member.account.updateUserAvatar";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Null by default, and no check here forces it to be set before use.
     */
    private String updateUserAvatarRequestDO = null;

    public String getAPI_NAME() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-454375530")) {
            return (String) surgeon.surgeon$dispatch("-454375530", new Object[]{this});
        }
        return API_NAME;
    }

    public String getUpdateUserAvatarRequestDO() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-47656547")) {
            return (String) surgeon.surgeon$dispatch("-47656547", new Object[]{this});
        }
        return updateUserAvatarRequestDO;
    }

    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-569234680")) {
            return (String) surgeon.surgeon$dispatch("-569234680", new Object[]{this});
        }
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1600435947")) {
            // Unboxing the cast Boolean requires the hook to return a non-null value for this id.
            return (Boolean) surgeon.surgeon$dispatch("1600435947", new Object[]{this});
        }
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1605039271")) {
            return (Boolean) surgeon.surgeon$dispatch("1605039271", new Object[]{this});
        }
        return NEED_SESSION;
    }

    public void setAPI_NAME(String apiName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1083067384")) {
            surgeon.surgeon$dispatch("-1083067384", new Object[]{this, apiName});
            return;
        }
        this.API_NAME = apiName;
    }

    public void setNEED_ECODE(boolean needEcode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-471595089")) {
            surgeon.surgeon$dispatch("-471595089", new Object[]{this, needEcode});
            return;
        }
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81088755")) {
            surgeon.surgeon$dispatch("81088755", new Object[]{this, needSession});
            return;
        }
        this.NEED_SESSION = needSession;
    }

    public void setUpdateUserAvatarRequestDO(String updateUserAvatarRequestDO) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1193616505")) {
            // The payload string is passed to the hook as the second array element after this, the
            // same layout every setter here uses.
            surgeon.surgeon$dispatch("1193616505", new Object[]{this, updateUserAvatarRequestDO});
            return;
        }
        this.updateUserAvatarRequestDO = updateUserAvatarRequestDO;
    }

    public void setVERSION(String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2082659474")) {
            surgeon.surgeon$dispatch("-2082659474", new Object[]{this, version});
            return;
        }
        this.VERSION = version;
    }
}
