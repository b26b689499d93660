// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgDisplayStyle {
    DISPLAY_STYLE_UNKNOWN(0),
    DISPLAY_STYLE_USER(1),
    DISPLAY_STYLE_SYSTEM(2);

    private final int value;

    AIMMsgDisplayStyle(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgDisplayStyle forValue(int value) {
        for (AIMMsgDisplayStyle item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
