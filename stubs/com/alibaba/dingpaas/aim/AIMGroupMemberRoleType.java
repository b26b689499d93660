// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMGroupMemberRoleType {
    GROUP_MEMBER_ROLE_TYPE_UNKNOW(0),
    GROUP_MEMBER_ROLE_TYPE_OWNER(1),
    GROUP_MEMBER_ROLE_TYPE_ADMIN(2),
    GROUP_MEMBER_ROLE_TYPE_NORMAL(3);

    private final int value;

    AIMGroupMemberRoleType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMGroupMemberRoleType forValue(int value) {
        for (AIMGroupMemberRoleType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
