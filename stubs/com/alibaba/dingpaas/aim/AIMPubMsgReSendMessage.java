// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgReSendMessage implements Serializable {
    public String appCid;
    public String localid;
    public HashMap<String, String> callbackCtx;

    public AIMPubMsgReSendMessage() {
    }

    public AIMPubMsgReSendMessage(String appCid, String localid, HashMap<String, String> callbackCtx) {
        this.appCid = appCid;
        this.localid = localid;
        this.callbackCtx = callbackCtx;
    }
}
