/*
 * Serializable value object that carries one AIMGroupMemberRole together with a list of uids under
 * one appCid. The single role covers every uid in the list. The fields are public, have getters
 * and are stored without validation.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubGroupMemberUpdateRole implements Serializable {
    private static final long serialVersionUID = -3749508633543068913L;
    public String appCid;
    public AIMGroupMemberRole role;
    /**
     * One entry per uid, and duplicates or an empty list are not rejected here.
     */
    public ArrayList<String> uids;

    public AIMPubGroupMemberUpdateRole(String appCid,
                                       AIMGroupMemberRole role,
                                       ArrayList<String> uids) {
        this.appCid = appCid;
        this.role = role;
        // The uid list is kept by reference, so the caller's later edits show through getUids.
        this.uids = uids;
    }

    /**
     * role and uids stay null until the public fields are set.
     */
    public AIMPubGroupMemberUpdateRole() {
    }

    public String getAppCid() {
        return appCid;
    }

    public AIMGroupMemberRole getRole() {
        return role;
    }

    public ArrayList<String> getUids() {
        return uids;
    }

    @Override
    public String toString() {
        // The uid list prints in ArrayList's bracketed form, and a null role prints as null.
        return "AIMPubGroupMemberUpdateRole{appCid=" + appCid + ",role=" + role + ",uids=" + uids + "}";
    }
}
