// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: hands the in-process
// engine's events to the listeners of the users concerned. Runs on the engine thread.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

final class AIMLocalEvents {
    private AIMLocalEvents() {
    }

    static void convsAdded(AIMLocalModule module, AIMPubConversation conv) {
        ArrayList<AIMPubConversation> list = new ArrayList<>();
        list.add(conv);
        for (AIMPubConvListListener l : module.convListListeners) l.onAddedConversations(list);
    }

    /** A message reached a user: the message listeners, then the last message and unread count. */
    static void messageArrived(AIMLocalModule module, AIMPubMessage msg, AIMMsgSourceType source,
                               AIMPubConversation conv, boolean convIsNew) {
        if (convIsNew) convsAdded(module, conv);
        ArrayList<AIMPubNewMessage> added = new ArrayList<>();
        added.add(new AIMPubNewMessage(msg, source));
        for (AIMPubMsgListener l : module.msgListeners) l.onAddedMessages(added);
        ArrayList<AIMPubConversation> changed = new ArrayList<>();
        changed.add(conv);
        for (AIMPubConvChangeListener l : module.convChangeListeners) {
            l.onConvLastMessageChanged(changed);
            l.onConvUnreadCountChanged(changed);
        }
    }

    static void messagesChanged(AIMLocalModule module, ArrayList<AIMPubMessage> msgs, boolean read, boolean recalled) {
        for (AIMPubMsgChangeListener l : module.msgChangeListeners) {
            if (read) {
                l.onMsgReadStatusChanged(msgs);
                l.onMsgUnreadCountChanged(msgs);
            }
            if (recalled) l.onMsgRecalled(msgs);
        }
    }

    static void messagesRemoved(AIMLocalModule module, ArrayList<AIMPubMessage> msgs) {
        for (AIMPubMsgListener l : module.msgListeners) l.onRemovedMessages(msgs);
    }
}
