// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMMsgGeoContent implements Serializable {
    public String picLocalPath;
    public String picUrl;
    public String picMediaId;
    public double latitude;
    public double longitude;
    public String locationName;

    public AIMMsgGeoContent() {
    }
}
