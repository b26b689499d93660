/*
 * Serializable value object that pairs an appCid with a list of AIMPubGroupUserInfo entries. Both
 * fields are public, so callers can set them directly or read them through the getters.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubGroupJoin implements Serializable {
    private static final long serialVersionUID = -5656777605894726465L;
    public String appCid;
    public ArrayList<AIMPubGroupUserInfo> users;

    public AIMPubGroupJoin(String appCid,
                           ArrayList<AIMPubGroupUserInfo> users) {
        this.appCid = appCid;
        // The list is stored by reference and not copied, so the caller's later edits show through
        // getUsers.
        this.users = users;
    }

    /**
     * Both fields stay null until the public fields are assigned.
     */
    public AIMPubGroupJoin() {
    }

    public String getAppCid() {
        return appCid;
    }

    public ArrayList<AIMPubGroupUserInfo> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        // Unset fields print as null, and the list is printed with ArrayList's own element
        // formatting.
        return "AIMPubGroupJoin{appCid=" + appCid + ",users=" + users + "}";
    }
}
