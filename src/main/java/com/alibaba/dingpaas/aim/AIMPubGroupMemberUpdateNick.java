/*
 * Serializable value object that holds an appCid, a uid and a new nick for that uid. All three
 * fields are public, have getters and are stored without checks.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMPubGroupMemberUpdateNick implements Serializable {
    private static final long serialVersionUID = -3382852904518926296L;
    public String appCid;
    public String uid;
    public String nick;

    public AIMPubGroupMemberUpdateNick(String appCid,
                                       String uid,
                                       String nick) {
        this.appCid = appCid;
        this.uid = uid;
        // The arguments are assigned as given, so null or empty strings pass through unchanged.
        this.nick = nick;
    }

    /**
     * All three fields stay null until the public fields are assigned.
     */
    public AIMPubGroupMemberUpdateNick() {
    }

    public String getAppCid() {
        return appCid;
    }

    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Prints all three fields, and any unset one shows as null.
        return "AIMPubGroupMemberUpdateNick{appCid=" + appCid + ",uid=" + uid + ",nick=" + nick + "}";
    }
}
