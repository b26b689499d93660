/*
 * Holds the optional user part of a request: a session id and a uid as strings.
 * BaseUserRequestDTO.build() leaves this part null, so a caller creates one and attaches it with
 * setUserInfoDTO. Accessors hand their calls to $surgeonFlag.surgeon$dispatch when
 * InstrumentAPI.support accepts their string id.
 */
package cn.selberix.ieu.member.service;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

public class UserInfoDTO implements Serializable {

    /**
     * Keep this fixed so serialized BaseUserRequestDTO graphs that include this object stay
     * readable.
     */
    private static final long serialVersionUID = -3497547169620486419L;
    private static transient ISurgeon $surgeonFlag = null;
    /**
     * sessionId
     */
    private String sessionId;
    /**
     * uid
     */
    private String uid;

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        if (InstrumentAPI.support($surgeonFlag, "-1154026483")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1154026483", new Object[]{this});
        }
        return sessionId;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        if (InstrumentAPI.support($surgeonFlag, "246967628")) {
            return (String) $surgeonFlag.surgeon$dispatch("246967628", new Object[]{this});
        }
        return uid;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        if (InstrumentAPI.support($surgeonFlag, "914679817")) {
            $surgeonFlag.surgeon$dispatch("914679817", new Object[]{this, sessionId});
            return;
        }
        // Stored as given; nothing ties the session id to the uid, so each must be set on its own.
        this.sessionId = sessionId;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        if (InstrumentAPI.support($surgeonFlag, "484609962")) {
            $surgeonFlag.surgeon$dispatch("484609962", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }
}
