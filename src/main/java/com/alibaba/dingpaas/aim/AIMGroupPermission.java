/*
 * Serializable pair of a permission group name and an integer status, read through getters and
 * printed by toString.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupPermission implements Serializable {
    private static final long serialVersionUID = -4433331435923632221L;
    
	public String permissionGroup;

	public int status;

    /**
     * Unlike the role in AIMGroupMemberRole, permissionGroup is stored as given with no null
     * default, so it can stay null.
     */
    public AIMGroupPermission(
            String permissionGroup,
        int status) {
        this.status = 0;
        this.permissionGroup = permissionGroup;
        this.status = status;
    }
    /**
     * Leaves permissionGroup null and status 0.
     */
    public AIMGroupPermission() {
        this.status = 0;
    }

    public String getPermissionGroup() {
        return this.permissionGroup;
    }
    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        // A null permissionGroup prints as the text null, e.g.
        // AIMGroupPermission{permissionGroup=null,status=0}.
        StringBuilder sb = new StringBuilder();
        sb.append("AIMGroupPermission{");
        sb.append("permissionGroup=").append(this.permissionGroup);
        sb.append(",");
        sb.append("status=").append(this.status);
        sb.append("}");
        return sb.toString();
    }
}
