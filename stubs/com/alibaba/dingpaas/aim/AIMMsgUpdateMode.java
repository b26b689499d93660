// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgUpdateMode {
    UPDATE_ALL(0),
    UPDATE_BY_KEYS(1);

    private final int value;

    AIMMsgUpdateMode(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgUpdateMode forValue(int value) {
        for (AIMMsgUpdateMode item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
