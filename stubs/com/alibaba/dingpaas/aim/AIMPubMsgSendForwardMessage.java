// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgSendForwardMessage implements Serializable {
    public String appCid;
    public ArrayList<String> mids;
    public String toAppCid;
    public ArrayList<String> receivers;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> callbackCtx;

    public AIMPubMsgSendForwardMessage() {
    }
}
