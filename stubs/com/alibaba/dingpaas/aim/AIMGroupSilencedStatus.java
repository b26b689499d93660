// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMGroupSilencedStatus {
    GROUP_SILENCED_STATUS_NORMAL(0),
    GROUP_SILENCED_STATUS_IN_WHITELIST(1),
    GROUP_SILENCED_STATUS_IN_BLACKLIST(2);

    private final int value;

    AIMGroupSilencedStatus(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMGroupSilencedStatus forValue(int value) {
        for (AIMGroupSilencedStatus item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
