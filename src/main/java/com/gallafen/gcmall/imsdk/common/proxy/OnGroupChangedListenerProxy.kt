/*
 * Forwards group and conversation change callbacks from the AIM SDK to GroupEventAdapter listeners
 * registered per group id. One object implements the group, group-member and conversation change
 * interfaces. Each handled callback looks up listeners by the conversation's or member's appCid
 * and passes on the changed field. Listeners are added per group with addGroupChangedListener,
 * removed from every group with removeGroupChangedListener, or all dropped with
 * clearAllSimpleGroupListener. The member callbacks first bucket members by appCid so that each
 * listener gets one converted list per group.
 */
package com.gallafen.gcmall.imsdk.common.proxy

import androidx.annotation.MainThread
import com.alibaba.dingpaas.aim.AIMConvTypingCommand
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubGroupAnnouncement
import com.alibaba.dingpaas.aim.AIMPubGroupChangeListener
import com.alibaba.dingpaas.aim.AIMPubGroupMember
import com.alibaba.dingpaas.aim.AIMPubGroupMemberChangeListener
import com.alibaba.dingpaas.aim.AIMPubGroupRoleChangedNotify
import app.im.convert.GroupInfoConverter
import im.GroupEventAdapter
import log.AppLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class OnGroupChangedListenerProxy(val uid: String) : AIMPubGroupChangeListener,
    AIMPubGroupMemberChangeListener, AIMPubConvChangeListener {

    companion object {
        private const val TAG = "OnGroupChangedListenerProxy"
    }

    /**
     * Keys are group ids matched against appCid. The concurrent map and copy-on-write lists let
     * SDK callbacks iterate while listeners are added or removed. Each forEach walks a snapshot,
     * so a listener removed during a dispatch can still receive that event.
     */
    private val groupListenerMap =
        ConcurrentHashMap<String, CopyOnWriteArrayList<GroupEventAdapter>>()

    @MainThread
    fun addGroupChangedListener(groupId: String?, listener: GroupEventAdapter?) {
        // A null group id or listener is ignored without any log.
        if (groupId != null && listener != null) {
            // Creates and stores an empty list the first time a group id is seen. Adding the same
            // listener twice stores it twice, so it is then called twice per event.
            val list = groupListenerMap[groupId] ?: CopyOnWriteArrayList<GroupEventAdapter>().also {
                groupListenerMap[groupId] = it
            }
            list.add(listener)
        }
    }

    override fun onGroupTitleChanged(aimConversationList: ArrayList<AIMPubConversation>?) {
        // A null or empty batch returns at once. Conversations whose appCid has no registered list
        // are skipped by the safe call.
        if (aimConversationList.isNullOrEmpty()) return
        aimConversationList.forEach { conversation ->
            val gid = conversation.appCid
            groupListenerMap[gid]?.forEach {
                it.onGroupTitleChanged(conversation.title)
            }
        }
    }

    /**
     * Forwards the silencedStatus value unchanged to each listener of the conversation's group.
     */
    override fun onGroupSilencedStatusChanged(aimConversationList: ArrayList<AIMPubConversation>?) {
        AppLog.d(TAG + "onGroupSilencedStatusChanged")
        if (aimConversationList.isNullOrEmpty()) return
        aimConversationList.forEach { conversation ->
            val gid = conversation.appCid
            groupListenerMap[gid]?.forEach {
                it.onSilencedStatusChanged(conversation.silencedStatus)
            }
        }
    }

    /**
     * The shared extension and, in the next callback, the per-user extension are forwarded as
     * separate listener calls.
     */
    override fun onConvExtensionChanged(aimConversationList: ArrayList<AIMPubConversation>?) {
        if (aimConversationList.isNullOrEmpty()) return
        aimConversationList.forEach { conversation ->
            val gid = conversation.appCid
            groupListenerMap[gid]?.forEach {
                it.onGroupExtensionUpdated(conversation.extension)
            }
        }
    }

    override fun onConvUserExtensionChanged(aimConversationList: ArrayList<AIMPubConversation>?) {
        if (aimConversationList.isNullOrEmpty()) return
        aimConversationList.forEach { conversation ->
            val gid = conversation.appCid
            groupListenerMap[gid]?.forEach {
                it.onUserExtensionUpdated(conversation.userExtension)
            }
        }
    }

    @MainThread
    fun removeGroupChangedListener(listener: GroupEventAdapter?) {
        if (listener == null) return
        // Removes the listener from every group's list. Lists left empty stay in the map and are
        // reused if that group gets a listener again.
        groupListenerMap.values.forEach {
            it.remove(listener)
        }
    }

    /**
     * Drops every registration for every group, so no events are forwarded until listeners are
     * added again.
     */
    fun clearAllSimpleGroupListener() {
        groupListenerMap.clear()
    }

    /**
     * Only logs. Silence-all and silence end-time changes are not passed to listeners.
     */
    override fun onGroupSilenceAllChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
        AppLog.d(TAG + "onGroupSilenceAllChanged")

    }

    override fun onGroupSilencedEndtimeChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
        AppLog.d(TAG + "onGroupSilencedEndtimeChanged")

    }

    /**
     * Dismissal, kick, member-limit, announcement and icon events have empty bodies and reach no
     * listener.
     */
    override fun onGroupDismissed(cids: java.util.ArrayList<String>?) {
    }

    override fun onGroupKicked(cids: java.util.ArrayList<String>?) {
    }

    override fun onGroupMemberLimitChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onGroupAnnouncementChanged(
        cid: String?,
        announcement: AIMPubGroupAnnouncement?
    ) {
    }

    override fun onGroupIconChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onUpdatedMembers(updatedMemberList: java.util.ArrayList<AIMPubGroupMember>?) {
        if (updatedMemberList.isNullOrEmpty()) return
        // linkedMapOf keeps groups in first-seen order. For example, members [A in g1, B in g2, C
        // in g1] give g1→[A, C] and g2→[B]. g1's listeners then get one onMembersUpdated call with
        // two members.
        val groupMap = linkedMapOf<String, MutableList<AIMPubGroupMember>>()
        updatedMemberList.forEach {
            val gid = it.appCid
            val groupMemberList = groupMap[gid] ?: mutableListOf()
            groupMap[gid] = groupMemberList
            groupMemberList.add(it)
        }

        // toGroupMemberList is called once per listener rather than once per group. Groups with no
        // registered listeners cause no conversion.
        groupMap.forEach { (gid, memberList) ->
            groupListenerMap[gid]?.forEach {
                it.onMembersUpdated(
                    GroupInfoConverter.toGroupMemberList(memberList)
                )
            }
        }
    }

    /**
     * Uses the same grouping and dispatch as onUpdatedMembers, but calls onMembersRemoved.
     */
    override fun onRemovedMembers(removeGroupMemberList: java.util.ArrayList<AIMPubGroupMember>?) {
        if (removeGroupMemberList.isNullOrEmpty()) return
        val groupMap = linkedMapOf<String, MutableList<AIMPubGroupMember>>()
        removeGroupMemberList.forEach {
            val gid = it.appCid
            val groupMemberList = groupMap[gid] ?: mutableListOf()
            groupMap[gid] = groupMemberList
            groupMemberList.add(it)
        }

        groupMap.forEach { (gid, memberList) ->
            groupListenerMap[gid]?.forEach {
                it.onMembersRemoved(
                    GroupInfoConverter.toGroupMemberList(memberList)
                )
            }
        }
    }

    /**
     * Uses the same grouping and dispatch as onUpdatedMembers, but calls onMembersAdded.
     */
    override fun onAddedMembers(addedGroupMemberList: java.util.ArrayList<AIMPubGroupMember>?) {
        if (addedGroupMemberList.isNullOrEmpty()) return
        val groupMap = linkedMapOf<String, MutableList<AIMPubGroupMember>>()
        addedGroupMemberList.forEach {
            val gid = it.appCid
            val groupMemberList = groupMap[gid] ?: mutableListOf()
            groupMap[gid] = groupMemberList
            groupMemberList.add(it)
        }

        groupMap.forEach { (gid, memberList) ->
            groupListenerMap[gid]?.forEach {
                it.onMembersAdded(
                    GroupInfoConverter.toGroupMemberList(memberList)
                )
            }
        }
    }

    /**
     * This and all later callbacks, including role, owner, admin, count, unread, draft and typing
     * events, have empty bodies. None of them notify GroupEventAdapter listeners.
     */
    override fun onGroupReadReceiptsEnabledChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onGroupOwnerChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onGroupAdminChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onGroupMemberPermissionsChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onGroupMemberRoleChanged(notify: AIMPubGroupRoleChangedNotify?) {
    }

    override fun onGroupMemberCountChanged(convs: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvUnreadCountChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvLocalExtensionChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvNotificationChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvLastMessageChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvStatusChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvTopChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvClearMessage(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvDraftChanged(data: java.util.ArrayList<AIMPubConversation>?) {
    }

    override fun onConvTypingEvent(
        conversationId: String?,
        typingCommand: AIMConvTypingCommand?,
        data: AIMConvTypingMessageContent?
    ) {
    }


}
