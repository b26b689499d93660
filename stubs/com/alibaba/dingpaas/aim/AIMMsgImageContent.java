// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgImageContent implements Serializable {
    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String originalUrl;
    public String thumbnailUrl;
    public String url;
    public String blurredData;
    public int width;
    public int height;
    public int size;
    public long fileSize;
    public String fileName;
    public AIMMsgImageFileType fileType;
    public AIMMsgImageCompressType type;
    public AIMMsgOrientation orientation;
    public String mediaId;
    public HashMap<String, String> extension;

    public AIMMsgImageContent() {
    }
}
