/*
 * Serializable value object that pairs an appCid with a list of AIMPubGroupUserInfo entries. It
 * has the same shape as AIMPubGroupJoin: the fields are public and also exposed through getters.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubGroupKick implements Serializable {
    private static final long serialVersionUID = -5656777605894726465L;
    public String appCid;
    public ArrayList<AIMPubGroupUserInfo> users;

    public AIMPubGroupKick(String appCid,
                           ArrayList<AIMPubGroupUserInfo> users) {
        this.appCid = appCid;
        // The list is kept by reference, so later changes made by the caller are visible through
        // getUsers.
        this.users = users;
    }

    /**
     * Leaves appCid and users null until the public fields are set.
     */
    public AIMPubGroupKick() {
    }

    public String getAppCid() {
        return appCid;
    }

    public ArrayList<AIMPubGroupUserInfo> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        // A null field prints as the text null instead of throwing.
        return "AIMPubGroupKick{appCid=" + appCid + ",users=" + users + "}";
    }
}
