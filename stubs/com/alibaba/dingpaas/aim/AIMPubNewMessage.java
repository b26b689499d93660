// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubNewMessage implements Serializable {
    public AIMPubMessage msg;
    public AIMMsgSourceType type = AIMMsgSourceType.SOURCE_TYPE_UNKNOWN;

    public AIMPubNewMessage() {
    }

    public AIMPubNewMessage(AIMPubMessage msg, AIMMsgSourceType type) {
        this.msg = msg;
        this.type = type;
    }
}
