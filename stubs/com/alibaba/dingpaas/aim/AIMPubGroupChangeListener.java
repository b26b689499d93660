// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMPubGroupChangeListener {
    void onGroupTitleChanged(ArrayList<AIMPubConversation> convs);

    void onGroupIconChanged(ArrayList<AIMPubConversation> convs);

    void onGroupMemberCountChanged(ArrayList<AIMPubConversation> convs);

    void onGroupOwnerChanged(ArrayList<AIMPubConversation> convs);

    void onGroupSilenceAllChanged(ArrayList<AIMPubConversation> convs);

    void onGroupSilencedStatusChanged(ArrayList<AIMPubConversation> convs);

    void onGroupSilencedEndtimeChanged(ArrayList<AIMPubConversation> convs);

    void onGroupMemberPermissionsChanged(ArrayList<AIMPubConversation> convs);

    void onGroupDismissed(ArrayList<String> cids);

    void onGroupKicked(ArrayList<String> cids);

    void onGroupMemberRoleChanged(AIMPubGroupRoleChangedNotify notify);

    // Newer engine events; an older listener (cn.gardero group proxy) ignores them.
    default void onGroupAdminChanged(ArrayList<AIMPubConversation> convs) {
    }

    default void onGroupMemberLimitChanged(ArrayList<AIMPubConversation> convs) {
    }

    void onGroupReadReceiptsEnabledChanged(ArrayList<AIMPubConversation> convs);

    void onGroupAnnouncementChanged(String cid, AIMPubGroupAnnouncement announcement);
}
