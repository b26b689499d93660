// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgOrientation {
    ORIENTATION_UNKNOWN(0),
    ORIENTATION_UP(1),
    ORIENTATION_DOWN(2),
    ORIENTATION_LEFT(3),
    ORIENTATION_RIGHT(4);

    private final int value;

    AIMMsgOrientation(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgOrientation forValue(int value) {
        for (AIMMsgOrientation item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
