// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgSendReplyMessage implements Serializable {
    public String appCid;
    public String referenceMid;
    public AIMPubMsgContent replyContent;
    public ArrayList<String> receivers;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> callbackCtx;

    public AIMPubMsgSendReplyMessage() {
    }
}
