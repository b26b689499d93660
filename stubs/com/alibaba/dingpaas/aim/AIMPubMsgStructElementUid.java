// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgStructElementUid implements Serializable {
    public String uid;
    public String defaultNick;
    public String prefix;

    public AIMPubMsgStructElementUid() {
    }
}
