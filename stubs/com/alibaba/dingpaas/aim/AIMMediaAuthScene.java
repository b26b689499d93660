// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMediaAuthScene {
    MAC_UNKNOWN(0),
    MAC_GROUP_AVATOR(1),
    MAC_MSG(2);

    private final int value;

    AIMMediaAuthScene(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMediaAuthScene forValue(int value) {
        for (AIMMediaAuthScene item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
