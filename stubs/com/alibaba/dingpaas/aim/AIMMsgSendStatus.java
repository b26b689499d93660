// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgSendStatus {
    SEND_STATUS_UNKNOWN(0),
    SEND_STATUS_SENDING(1),
    SEND_STATUS_SENT_SUCCESS(2),
    SEND_STATUS_SEND_FAIL(3);

    private final int value;

    AIMMsgSendStatus(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgSendStatus forValue(int value) {
        for (AIMMsgSendStatus item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
