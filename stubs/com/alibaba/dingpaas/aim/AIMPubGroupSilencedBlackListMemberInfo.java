// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubGroupSilencedBlackListMemberInfo implements Serializable {
    public String appCid;
    public String uid;
    public String groupNick;
    public long createdAt;
    public long endTime;
    public long operateTime;
    public HashMap<String, String> extension;

    public AIMPubGroupSilencedBlackListMemberInfo() {
    }
}
