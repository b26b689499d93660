// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgVideoContent implements Serializable {
    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String url;
    public String mediaId;
    public String coverLocalPath;
    public String coverUploadPath;
    public String coverUrl;
    public String coverMediaId;
    public String coverMimeType;
    public long fileSize;
    public long duration;
    public int width;
    public int height;
    public int coverWidth;
    public int coverHeight;

    public AIMMsgVideoContent() {
    }
}
