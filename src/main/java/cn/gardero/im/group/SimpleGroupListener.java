/*
 * Group event callbacks whose bodies only offer the call to the surgeon hook and otherwise do
 * nothing, so a subclass can override just the updates it handles. @Keep keeps the class through
 * code shrinking.
 */
package cn.gardero.im.group;

import androidx.annotation.Keep;

import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

@Keep
public class SimpleGroupListener {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Receives updated GroupInfo records under a conversation token key; the default ignores them.
     */
    public void onGroupInfoUpdate(String conversationTokenKey, List<GroupInfo> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1094330514")) {
            surgeon.surgeon$dispatch("-1094330514", new Object[]{this, conversationTokenKey, list});
            return;
        }
    }

    public void onGroupAnnouncementUpdate(String action, String cid, GroupAnnouncement announcement) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1806004736")) {
            surgeon.surgeon$dispatch("1806004736", new Object[]{this, action, cid, announcement});
            return;
        }
    }

    /**
     * Receives member changes for one conversation, with action naming the kind of change.
     */
    public void onGroupMembersUpdate(String action, String cid, List<GroupMember> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1335522461")) {
            surgeon.surgeon$dispatch("-1335522461", new Object[]{this, action, cid, list});
            return;
        }
    }

}
