// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgRecallFeature implements Serializable {
    public String operatorUid;
    public AIMMsgRecallOperatorType operatorType = AIMMsgRecallOperatorType.RECALL_OPERATOR_TYPE_SENDER;
    public HashMap<String, String> extension;

    public AIMPubMsgRecallFeature() {
    }
}
