/*
 * Serializable value pairing a group member's role type with an integer custom role, read through
 * getters and printed by toString.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupMemberRole implements Serializable {
    private static final long serialVersionUID = 983239057964057643L;
    
    /**
     * 角色
     */
	public AIMGroupMemberRoleType role;

    /**
     * 自定义角色
     */
	public int customRole;

    /**
     * Starts from the same defaults as the no-argument constructor and then copies the arguments.
     * A null role is ignored, so the field stays GROUP_MEMBER_ROLE_TYPE_UNKNOW, while customRole
     * is always taken as given.
     */
    public AIMGroupMemberRole(
            AIMGroupMemberRoleType role,
        int customRole) {
        this.role = AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_UNKNOW;
        this.customRole = 0;
        if (null != role) {
            this.role = role;
        }
        this.customRole = customRole;
    }
    /**
     * role is never null after construction; it can only become null if the public field is later
     * set to null.
     */
    public AIMGroupMemberRole() {
        this.role = AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_UNKNOW;
        this.customRole = 0;
    }

    public int getCustomRole() {
        return this.customRole;
    }
    public AIMGroupMemberRoleType getRole() {
        return this.role;
    }

    @Override
    public String toString() {
        // role is rendered through the enum's own toString, and customRole prints as a plain
        // decimal, e.g. customRole=3.
        StringBuilder sb = new StringBuilder();
        sb.append("AIMGroupMemberRole{");
        sb.append("role=").append(this.role);
        sb.append(",");
        sb.append("customRole=").append(this.customRole);
        sb.append("}");
        return sb.toString();
    }
}
