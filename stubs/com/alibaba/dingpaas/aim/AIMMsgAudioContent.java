// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgAudioContent implements Serializable {
    public String localPath;
    public String uploadPath;
    public String url;
    public String mimeType;
    public String mediaId;
    public long duration;

    public AIMMsgAudioContent() {
    }
}
