// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMConvTypingCommand {
    CONV_TYPING_COMMAND_TYPING(0),
    CONV_TYPING_COMMAND_CANCEL(1);

    private final int value;

    AIMConvTypingCommand(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMConvTypingCommand forValue(int value) {
        for (AIMConvTypingCommand item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
