// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMConvTypingMessageContent {
    CONV_TYPING_MESSAGE_TYPE_UNKNOWN(0),
    CONV_TYPING_MESSAGE_TYPE_TEXT(1),
    CONV_TYPING_MESSAGE_TYPE_AUDIO(2),
    CONV_TYPING_MESSAGE_TYPE_IMAGE(3);

    private final int value;

    AIMConvTypingMessageContent(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMConvTypingMessageContent forValue(int value) {
        for (AIMConvTypingMessageContent item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
