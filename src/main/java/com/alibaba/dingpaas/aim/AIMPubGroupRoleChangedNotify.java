/*
 * Serializable value object with the same fields as AIMPubGroupMemberUpdateRole: an appCid, one
 * AIMGroupMemberRole and a list of uids that share that role. The fields are public, have getters
 * and are stored unchecked.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubGroupRoleChangedNotify implements Serializable {
    private static final long serialVersionUID = -3749508633543068913L;
    public String appCid;
    public AIMGroupMemberRole role;
    /**
     * Every uid listed here is paired with the single role field and not with a role of its own.
     */
    public ArrayList<String> uids;

    public AIMPubGroupRoleChangedNotify(String appCid,
                                        AIMGroupMemberRole role,
                                        ArrayList<String> uids) {
        this.appCid = appCid;
        this.role = role;
        // The uid list is stored by reference and not copied, so outside edits show through
        // getUids.
        this.uids = uids;
    }

    /**
     * All fields stay null until the public fields are assigned.
     */
    public AIMPubGroupRoleChangedNotify() {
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
        // Unset fields print as null, and uids prints in ArrayList's bracketed form.
        return "AIMPubGroupRoleChangedNotify{appCid=" + appCid + ",role=" + role + ",uids=" + uids + "}";
    }
}
