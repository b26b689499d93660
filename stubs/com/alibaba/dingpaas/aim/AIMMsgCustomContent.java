// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgCustomContent implements Serializable {
    public int type;
    public byte[] binaryData;
    public String title;
    public String summary;
    public String degrade;

    public AIMMsgCustomContent() {
    }
}
