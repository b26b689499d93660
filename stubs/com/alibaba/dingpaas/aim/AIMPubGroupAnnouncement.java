// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubGroupAnnouncement implements Serializable {
    public String content;
    public String operatorNick;
    public long modifyTime;

    public AIMPubGroupAnnouncement() {
    }
}
