// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubGroupCreateGroupConvParam implements Serializable {
    public String appCid;
    public String bizType;
    public String title;
    public String icon;
    public ArrayList<AIMPubGroupUserInfo> members = new ArrayList<>();
    public HashMap<String, String> ctx;
    public HashMap<String, String> ext;

    public AIMPubGroupCreateGroupConvParam() {
    }
}
