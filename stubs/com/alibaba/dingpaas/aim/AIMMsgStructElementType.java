// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgStructElementType {
    ELEMENT_TYPE_UNKNOWN(0),
    ELEMENT_TYPE_TEXT(1),
    ELEMENT_TYPE_UID(2),
    ELEMENT_TYPE_AT(3);

    private final int value;

    AIMMsgStructElementType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgStructElementType forValue(int value) {
        for (AIMMsgStructElementType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
