// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubConversation implements Serializable {
    public String appCid;
    public AIMConvType type = AIMConvType.CONV_TYPE_UNKNOW;
    public AIMConvStatus status = AIMConvStatus.CONV_STATUS_NORMAL;
    public ArrayList<String> userids = new ArrayList<>();
    public String title;
    public String icon;
    public String ownerUid;
    public int memberCount;
    public boolean silenceAll;
    public AIMGroupSilencedStatus silencedStatus = AIMGroupSilencedStatus.GROUP_SILENCED_STATUS_NORMAL;
    public long createdAt;
    public long modifyTime;
    public int redPoint;
    public String draft;
    public boolean hasLastMsg;
    public AIMPubMessage lastMsg;
    public long topRank;
    public boolean muteNotification;
    public HashMap<String, String> extension = new HashMap<>();
    public HashMap<String, String> localExtension = new HashMap<>();
    public HashMap<String, String> userExtension = new HashMap<>();

    public AIMPubConversation() {
    }

    public String getTitle() { return title; }

    public int getRedPoint() { return redPoint; }

    public long getTopRank() { return topRank; }

    public HashMap<String, String> getLocalExtension() { return localExtension; }
}
