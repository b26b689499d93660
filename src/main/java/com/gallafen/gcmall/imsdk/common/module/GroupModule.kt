/*
 * Connects the app's group interface to the AIM SDK for one user id, looking up that user's SDK
 * module on every call. A single change proxy is registered as the group, group-member and
 * conversation listener when onLogin runs. Both onLogout and onDestroy undo that registration
 * through clear. The query methods pass the SDK results through GroupInfoConverter and forward
 * either the converted data or the error code and reason to the caller's Callback2.
 */
package com.gallafen.gcmall.imsdk.common.module

import app.im.convert.GroupInfoConverter
import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubGroupListAllMemberListener
import com.alibaba.dingpaas.aim.AIMPubGroupListLocalMemberListener
import com.alibaba.dingpaas.aim.AIMPubGroupMember
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.group.GroupInfo
import com.gallafen.gcmall.imsdk.common.entity.group.GroupMember
import com.gallafen.gcmall.imsdk.common.entity.group.MemberParam
import com.gallafen.gcmall.imsdk.common.proxy.OnGroupChangedListenerProxy
import com.gallafen.gcmall.imsdk.export.api.IGroupModule
import im.GroupEventAdapter

/**
 * Every SDK lookup in this class goes through AIMPubModule.getModuleInstance(uid), so each
 * instance acts for exactly the user whose uid it was built with.
 */
class GroupModule(val uid: String) : IGroupModule,LifecycleListener {

    /**
     * One object serves three SDK listener roles and also holds the per-group listeners the app
     * adds, so it is created once and never replaced.
     */
    private val proxy = OnGroupChangedListenerProxy(uid)

    /**
     * Uses ?. on the group service, so a missing service skips those two removals; the
     * conversation listener is still removed and the app listeners are still dropped.
     */
    private fun clear() {
        AIMPubModule.getModuleInstance(uid).getGroupService()?.apply {
            removeGroupChangeListener(proxy)
            removeGroupMemberChangeListener(proxy)
        }
        AIMPubModule.getModuleInstance(uid).getConvService()?.removeConvChangeListener(proxy)
        // Dropping the app-level listeners here means anything added through
        // addGroupChangedListener must be added again after the next login.
        proxy.clearAllSimpleGroupListener()
    }

    override fun createGroup(
        name: String,
        localIconFileAbsPathTmp: String,
        localIconFileMimeTypeTmp: String,
        groupType: Int,
        memberParams: List<MemberParam>,
        callback: Callback2<String>
    ) {

    }

    override fun dismissGroup(groupId: String, callback: Callback2<Boolean>) {

    }

    override fun quitGroup(groupId: String, callback: Callback2<Boolean>) {

    }

    /**
     * The listener is stored in the proxy under groupId, and it receives SDK events only while the
     * proxy is registered, which happens in onLogin.
     */
    override fun addGroupChangedListener(groupId: String, listener: GroupEventAdapter?) {
        proxy.addGroupChangedListener(groupId,listener)
    }

    /**
     * Removal matches on the listener alone, so no group id is needed.
     */
    override fun removeGroupChangedListener(listener: GroupEventAdapter?) {
        proxy.removeGroupChangedListener(listener)
    }

    /**
     * Group info is read from the conversation that has the group id as its conversation id; the
     * converter also receives uid.
     */
    override fun getGroupInfo(groupId: String, callback: Callback2<GroupInfo>) {
        AIMPubModule.getModuleInstance(uid).getConvService().getConversation(groupId,object :AIMPubConvGetSingleConvListener{
            override fun onSuccess(aimPubConversation: AIMPubConversation) {
                val groupInfo = GroupInfoConverter.toGroupInfo(uid,aimPubConversation)
                callback?.onSuccess(groupInfo)
            }

            override fun onFailure(dpsError: DPSError) {
                // SDK failures reach the caller as the DPSError code and reason, not as an
                // exception.
                callback?.onError2(dpsError.code,dpsError.reason)
            }
        })
    }

    override fun getMyGroups(callback: Callback2<List<GroupInfo>>) {

    }

    override fun getGroupMemberByTarget(groupId: String, target: String, callback: Callback2<GroupMember>?) {

    }

    override fun getGroupMembersByPage(groupId: String, pageNo: Long, pageSize: Long,callback: Callback2<List<GroupMember>>) {
        // listLocalMembers reads the members held locally for the group; pageNo and pageSize are
        // passed to the SDK unchanged.
        AIMPubModule.getModuleInstance(uid).getGroupService().listLocalMembers(groupId,pageNo,pageSize,object :AIMPubGroupListLocalMemberListener{
            override fun onSuccess(arrayList: ArrayList<AIMPubGroupMember>) {
                val list = GroupInfoConverter.toGroupMemberList(arrayList)
                // The converted list is copied into a mutable list before it is handed to the
                // caller.
                callback?.onSuccess(list.toMutableList())
            }

            override fun onFailure(dpsError: DPSError) {
                callback?.onError2(dpsError.code,dpsError.reason)
            }

        })
    }

    override fun listGroupAllMembers(groupId: String, callback: Callback2<List<GroupMember>>) {
        // listAllMembers can report more than once, but the callback is completed only from
        // onLocal or onFailure.
        AIMPubModule.getModuleInstance(uid).getGroupService().listAllMembers(groupId,object :AIMPubGroupListAllMemberListener{
            override fun onLocal(arrayList: ArrayList<AIMPubGroupMember>) {
                val list = GroupInfoConverter.toGroupMemberList(arrayList)
                callback?.onSuccess(list.toMutableList())
            }

            override fun onFailure(dpsError: DPSError) {
                callback?.onError2(dpsError.code,dpsError.reason)
            }

            // Only the local member list is reported to the callback.
            override fun onRefresh(arrayList: ArrayList<AIMPubGroupMember>) {
            }

        })
    }

    override fun modifyGroupName(groupId: String, groupName: String, callback: Callback2<Boolean>) {

    }

    override fun modifyGroupIcon(groupId: String, localIconFileAbsPathTmp: String, localIconFileMimeTypeTmp: String, callback: Callback2<String>) {

    }

    override fun modifyGroupMemberAlias(groupId: String, alias: String, callback: Callback2<Boolean>) {

    }

    override fun silenceAll(groupId: String, isSilenceAll: Boolean, callback: Callback2<Boolean>) {

    }

    override fun getSilencedInfo(groupId: String, callback: Callback2<List<GroupMember>>) {

    }

    override fun addSilencedBlacklist(groupId: String, memberParams: List<MemberParam>, unSilenceTime: Long, callback: Callback2<Boolean>) {

    }

    override fun removeSilencedBlacklist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>) {

    }

    override fun removeSilencedWhitelist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>) {

    }

    override fun addSilencedWhitelist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>) {

    }

    override fun addGroupMembers(groupId: String, memberParams: List<MemberParam>, callback: Callback2<List<GroupMember>>) {

    }

    override fun removeGroupMembers(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>) {

    }

    /**
     * Nothing is registered at creation; listener registration waits for onLogin.
     */
    override fun onCreate() {
    }

    override fun onDestroy() {
        clear()
    }

    /**
     * Registers the same proxy on the group and member channels of the group service, then on the
     * conversation service; clear removes all three.
     */
    override fun onLogin() {
        val service = AIMPubModule.getModuleInstance(uid).getGroupService()
        service.addGroupChangeListener(proxy)
        service.addGroupMemberChangeListener(proxy)

        val convService = AIMPubModule.getModuleInstance(uid).getConvService()
        convService.addConvChangeListener(proxy)
    }

    /**
     * Logging out runs the same teardown as onDestroy, so group events stop until the next onLogin
     * registers the proxy again.
     */
    override fun onLogout() {
        clear()
    }
}
