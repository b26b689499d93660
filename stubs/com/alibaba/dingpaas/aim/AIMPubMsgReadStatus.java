// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgReadStatus implements Serializable {
    public String appCid;
    public String mid;
    public ArrayList<String> readUids = new ArrayList<>();
    public ArrayList<String> unreadUids = new ArrayList<>();

    public AIMPubMsgReadStatus() {
    }
}
