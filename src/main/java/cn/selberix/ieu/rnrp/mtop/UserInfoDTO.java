/*
 * A serializable holder that pairs a session id with a user id, both plain mutable strings.
 */
package cn.selberix.ieu.rnrp.mtop;

import java.io.Serializable;

public class UserInfoDTO implements Serializable {
    /**
     * The value is fixed so previously serialized instances stay readable; changing it breaks
     * their deserialization.
     */
    private static final long serialVersionUID = -3497547169620486419L;

    private String sessionId;
    private String uid;

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
