// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgReplyContent implements Serializable {
    public AIMPubMsgReference referenceMsg;
    public AIMPubMsgInnerReplyContent replyContent;

    public AIMPubMsgReplyContent() {
    }
}
