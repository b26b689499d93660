// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgSourceType {
    SOURCE_TYPE_UNKNOWN(0),
    SOURCE_TYPE_SEND(1),
    SOURCE_TYPE_ONLINE(2),
    SOURCE_TYPE_OFFLINE(3);

    private final int value;

    AIMMsgSourceType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgSourceType forValue(int value) {
        for (AIMMsgSourceType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
