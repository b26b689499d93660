/*
 * Maps each SDK callback to one of three paths: added for new or refreshed conversations, updated
 * for changes to a conversation or group, and deleted for removed, dismissed or kicked ones.
 * Typing, role, announcement and member events are ignored. Conversion to the app's conversation
 * type runs on the calling thread, and only the listener call is posted to the main thread. Three
 * change kinds also touch unReadMsgManager before forwarding.
 */
package com.gallafen.gcmall.imsdk.common.proxy

import app.im.convert.ConversationConverter
import com.alibaba.dingpaas.aim.AIMConvTypingCommand
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener
import com.alibaba.dingpaas.aim.AIMPubConvListListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubGroupAnnouncement
import com.alibaba.dingpaas.aim.AIMPubGroupChangeListener
import com.alibaba.dingpaas.aim.AIMPubGroupMember
import com.alibaba.dingpaas.aim.AIMPubGroupMemberChangeListener
import com.alibaba.dingpaas.aim.AIMPubGroupRoleChangedNotify
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.manager.UnReadMsgManager
import executor.MainThreadExecutor
import im.ConversationChangeListener

/**
 * Turns the SDK's conversation list, conversation and group events of one user into
 * ConversationChangeListener calls: new conversations are added, changed ones updated and removed
 * ones deleted. Conversion runs on the SDK thread; the listener hears on the main thread. The
 * unread messages kept by unReadMsgManager follow the last message and the unread count.
 */
class OnConversationChangeListenerProxy(
    val uid: String,
    private val unReadMsgManager: UnReadMsgManager,
    private val listener: ConversationChangeListener?
) : AIMPubConvListListener, AIMPubConvChangeListener, AIMPubGroupChangeListener,
    AIMPubGroupMemberChangeListener {

    /**
     * Returns before posting when the SDK gives null; the list is converted here, so the
     * main-thread task only hands it on, and nothing is heard if listener is null.
     */
    private fun added(conversations: ArrayList<AIMPubConversation>?) {
        val list = ConversationConverter.convertList(uid, conversations ?: return)
        MainThreadExecutor.post { listener?.onConversationsAdded(list) }
    }

    private fun updated(conversations: ArrayList<AIMPubConversation>?) {
        val list = ConversationConverter.convertList(uid, conversations ?: return)
        MainThreadExecutor.post { listener?.onConversationsUpdated(list) }
    }

    private fun deleted(cids: ArrayList<String>?) {
        // Only ids come with removals, so each identity is built from the id alone, its type read
        // from the id by ConversationConverter.
        val identities = (cids ?: return).map { ConversationIdentity(ConversationConverter.getConvType(it), it) }
        MainThreadExecutor.post { listener?.onConversationIdentitiesDeleted(identities) }
    }

    override fun onAddedConversations(conversations: ArrayList<AIMPubConversation>?) = added(conversations)

    /**
     * A refreshed conversation reaches the listener as added, like a new one.
     */
    override fun onRefreshedConversations(conversations: ArrayList<AIMPubConversation>?) = added(conversations)

    override fun onRemovedConversations(conversationIds: ArrayList<String>?) = deleted(conversationIds)

    /**
     * A last message that is recalled or deleted is not recorded as unread, yet the conversation
     * is still forwarded as updated.
     */
    override fun onConvLastMessageChanged(data: ArrayList<AIMPubConversation>?) {
        data?.forEach { conversation ->
            val lastMsg = conversation.lastMsg
            if (lastMsg != null && !lastMsg.isRecall && !lastMsg.isDelete) {
                unReadMsgManager.updateUnreadMsg(conversation.appCid, lastMsg)
            }
        }
        updated(data)
    }

    override fun onConvUnreadCountChanged(data: ArrayList<AIMPubConversation>?) {
        // Only a conversation whose redPoint is 0 has its unread messages cleared; a count of 3
        // leaves them as they are.
        data?.forEach { if (it.redPoint == 0) unReadMsgManager.clearUnreadMsg(it.appCid) }
        updated(data)
    }

    override fun onConvClearMessage(data: ArrayList<AIMPubConversation>?) {
        // Clearing a conversation's messages clears its unread messages too.
        data?.forEach { unReadMsgManager.clearUnreadMsg(it.appCid) }
        updated(data)
    }

    /**
     * These remaining conversation changes only forward the conversations and leave
     * unReadMsgManager alone.
     */
    override fun onConvTopChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvNotificationChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvStatusChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvLocalExtensionChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvExtensionChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvUserExtensionChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    override fun onConvDraftChanged(data: ArrayList<AIMPubConversation>?) = updated(data)

    /**
     * Typing events are dropped: nothing is forwarded or recorded.
     */
    override fun onConvTypingEvent(
        conversationId: String?,
        typingCommand: AIMConvTypingCommand?,
        data: AIMConvTypingMessageContent?
    ) {
    }

    /**
     * Each group attribute change is forwarded the same way as a conversation update.
     */
    override fun onGroupTitleChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupIconChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupMemberCountChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupOwnerChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupSilenceAllChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupSilencedStatusChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupSilencedEndtimeChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupMemberPermissionsChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupAdminChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupMemberLimitChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    override fun onGroupReadReceiptsEnabledChanged(convs: ArrayList<AIMPubConversation>?) = updated(convs)

    /**
     * Dismissed and kicked groups are reported as deleted identities, like removed conversations.
     */
    override fun onGroupDismissed(cids: ArrayList<String>?) = deleted(cids)

    override fun onGroupKicked(cids: ArrayList<String>?) = deleted(cids)

    override fun onGroupMemberRoleChanged(notify: AIMPubGroupRoleChangedNotify?) {
    }

    override fun onGroupAnnouncementChanged(cid: String?, announcement: AIMPubGroupAnnouncement?) {
    }

    override fun onAddedMembers(groupMembers: ArrayList<AIMPubGroupMember>?) {
    }

    override fun onUpdatedMembers(groupMembers: ArrayList<AIMPubGroupMember>?) {
    }

    override fun onRemovedMembers(groupMembers: ArrayList<AIMPubGroupMember>?) {
    }
}
