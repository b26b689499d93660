// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgXpnPush implements Serializable {
    public String title;
    public String content;
    public boolean disabled;

    public AIMMsgXpnPush() {
    }
}
