/*
 * Serializable record of one group member: appCid, uid, role, createdAt, group nick and a
 * string-to-string extension map. Every field is public and also has a getter, so callers can read
 * or overwrite it directly. The full constructor stores its arguments without checking them.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.HashMap;

public final class AIMPubGroupMember implements Serializable {
    private static final long serialVersionUID = 6012210055931429980L;
    public String appCid;
    public String uid;
    public AIMGroupMemberRole role;
    /**
     * Kept as a raw long, so it cannot be null and the no-arg constructor leaves it at 0.
     */
    public long createdAt;
    public String groupNick;
    /**
     * Free-form key/value pairs attached to the member. The field may be null when the no-arg
     * constructor is used.
     */
    public HashMap<String, String> extension;

    public AIMPubGroupMember(String appCid,
                             String uid,
                             AIMGroupMemberRole role,
                             long createdAt,
                             String groupNick,
                             HashMap<String, String> extension) {
        this.appCid = appCid;
        this.uid = uid;
        this.role = role;
        this.createdAt = createdAt;
        this.groupNick = groupNick;
        // The map is stored by reference, so edits made through getExtension change this member's
        // data.
        this.extension = extension;
    }

    public AIMPubGroupMember() {
        // Sets createdAt explicitly to 0, which is already the long default. The object fields
        // stay null.
        this.createdAt = 0;
    }

    public String getAppCid() {
        return appCid;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public AIMGroupMemberRole getRole() {
        return role;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Prints every field, so a null role, nick or extension appears as null.
        return "AIMPubGroupMember{appCid=" + appCid + ",uid=" + uid + ",role=" + role + ",createdAt=" + createdAt + ",groupNick=" + groupNick + ",extension=" + extension + "}";
    }
}
