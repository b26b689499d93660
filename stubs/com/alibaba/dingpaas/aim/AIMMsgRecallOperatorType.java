// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

/** Who recalled a message. */
public enum AIMMsgRecallOperatorType {
    RECALL_OPERATOR_TYPE_SENDER(0),
    RECALL_OPERATOR_TYPE_GROUP_OWNER(1);

    private final int value;

    AIMMsgRecallOperatorType(int value) { this.value = value; }

    public int getValue() { return value; }
}
