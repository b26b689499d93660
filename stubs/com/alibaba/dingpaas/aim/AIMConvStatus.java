// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMConvStatus {
    CONV_STATUS_UNKNOW(0),
    CONV_STATUS_HIDE(1),
    CONV_STATUS_NORMAL(2),
    CONV_STATUS_OFFLINE(3),
    CONV_STATUS_KICKED(4),
    CONV_STATUS_DISMISSED(5);

    private final int value;

    AIMConvStatus(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMConvStatus forValue(int value) {
        for (AIMConvStatus item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
