// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMConvType {
    CONV_TYPE_UNKNOW(0),
    CONV_TYPE_SINGLE(1),
    CONV_TYPE_GROUP(2);

    private final int value;

    AIMConvType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMConvType forValue(int value) {
        for (AIMConvType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
