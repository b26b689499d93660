// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMImageSizeType {
    IST_ORIGINAL(0),
    IST_SMALL(1),
    IST_MIDDLE(2),
    IST_LARGE(3);

    private final int value;

    AIMImageSizeType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMImageSizeType forValue(int value) {
        for (AIMImageSizeType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
