// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubGroupSilencedInfo implements Serializable {
    public ArrayList<String> whitelist = new ArrayList<>();
    public ArrayList<AIMPubGroupSilencedBlackListMemberInfo> blacklistInfo = new ArrayList<>();

    public AIMPubGroupSilencedInfo() {
    }
}
