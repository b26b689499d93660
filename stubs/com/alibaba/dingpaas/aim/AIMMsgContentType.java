// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgContentType {
    CONTENT_TYPE_UNKNOW(0),
    CONTENT_TYPE_TEXT(1),
    CONTENT_TYPE_IMAGE(2),
    CONTENT_TYPE_AUDIO(3),
    CONTENT_TYPE_VIDEO(4),
    CONTENT_TYPE_GEO(5),
    CONTENT_TYPE_STRUCT(6),
    CONTENT_TYPE_LINK(7),
    CONTENT_TYPE_AT(8),
    CONTENT_TYPE_FILE(9),
    CONTENT_TYPE_REPLY(10),
    CONTENT_TYPE_COMBINE_FORWARD(11),
    CONTENT_TYPE_CUSTOM(12);

    private final int value;

    AIMMsgContentType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgContentType forValue(int value) {
        for (AIMMsgContentType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
