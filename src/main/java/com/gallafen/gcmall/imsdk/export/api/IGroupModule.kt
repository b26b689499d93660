/*
 * Declares the group operations the SDK exposes: creating groups, reading and editing group data,
 * managing members and mute lists, and watching group changes. Every operation is asynchronous and
 * reports through a Callback2. Members are passed in as MemberParam and come back as GroupMember.
 */
package com.gallafen.gcmall.imsdk.export.api

import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.group.GroupInfo
import com.gallafen.gcmall.imsdk.common.entity.group.GroupMember
import com.gallafen.gcmall.imsdk.common.entity.group.MemberParam
import im.GroupEventAdapter

/**
 * desc   : 群组相关接口
 */
interface IGroupModule {

    /**
     * 创建群
     *
     * @param groupName  string，群的名称
     * @param localPath  string，群头像本地路径
     * @param mimeType   string，群头像类型
     * @param groupType  Int，群类型
     * @param memberIds  初始群成员
     * @param callback   Callback2<String>
     */
    fun createGroup(groupName: String, localPath: String, mimeType: String, groupType: Int,
                          memberIds: List<MemberParam> , callback: Callback2<String>)

    /**
     * 获取我的群组
     *
     * @param callback (List<GroupInfo>) -> Unit
     */
    fun getMyGroups(callback: Callback2<List<GroupInfo>>)

    /**
     * 获取群详细资料
     *
     * @param groupId string
     * @param callback (GroupInfo) -> Unit
     */
    fun getGroupInfo(groupId: String, callback: Callback2<GroupInfo>)

    /**
     * 修改群头像
     *
     * @param groupId string
     * @param callback (String) -> Unit
     */
    fun modifyGroupIcon(groupId: String, localPath:String, mimeType: String, callback: Callback2<String>)

    /**
     * 修改群名称
     *
     * @param groupId string
     * @param callback (Boolean) -> Unit
     */
    fun modifyGroupName(groupId: String, name: String, callback: Callback2<Boolean>)
    fun modifyGroupMemberAlias(groupId: String, alias: String, callback: Callback2<Boolean>)

    /**
     * The callback is nullable here, unlike every other lookup in this interface.
     */
    fun getGroupMemberByTarget(groupId: String, userId: String, callback: Callback2<GroupMember>?)

    fun listGroupAllMembers(groupId: String, callback: Callback2<List<GroupMember>>)

    /**
     * Paged variant of listGroupAllMembers. page and pageSize are Long here, while IMessageModule
     * pages with Int.
     */
    fun getGroupMembersByPage(groupId: String, page: Long, pageSize: Long,  callback: Callback2<List<GroupMember>>)

    fun quitGroup(groupId: String, callback: Callback2<Boolean>)

    fun dismissGroup(groupId: String, callback: Callback2<Boolean>)

    fun getSilencedInfo(groupId: String, callback: Callback2<List<GroupMember>>)

    /**
     * Only the blacklist add takes a duration. Whitelist changes and blacklist removal carry just
     * the members.
     */
    fun addSilencedBlacklist(groupId: String, memberParams: List<MemberParam>,
                                                              duration:Long, callback: Callback2<Boolean>)

    fun removeSilencedBlacklist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>)

    fun addSilencedWhitelist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>)

    fun removeSilencedWhitelist(groupId: String, memberParams: List<MemberParam>, callback: Callback2<Boolean>)

    /**
     * A single flag toggles group-wide silence, so the same call both enables it and lifts it.
     */
    fun silenceAll(groupId: String, silence: Boolean, callback: Callback2<Boolean>)

    /**
     * Adding returns a GroupMember list, whereas removeGroupMembers reports only a Boolean.
     */
    fun addGroupMembers(groupId: String, memberIds: List<MemberParam>, callback: Callback2<List<GroupMember>>)

    fun removeGroupMembers(groupId: String, memberIds: List<MemberParam>, callback: Callback2<Boolean>)

    /**
     * Registration names a groupId, but removeGroupChangedListener takes only the listener, so a
     * listener is removed without naming its group. Both calls accept null.
     */
    fun addGroupChangedListener(groupId: String, listener: GroupEventAdapter?)

    fun removeGroupChangedListener(listener: GroupEventAdapter?)
}
