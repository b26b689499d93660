/*
 * Builds app group models from SDK data. toGroupInfo copies a conversation's group fields and
 * resolves an authorised avatar URL. toGroupMemberList maps each member through toGroupMember.
 * Both read extra attributes from extension maps under keys prefixed "imKey|".
 */
package app.im.convert

import com.alibaba.dingpaas.aim.AIMGroupAvatorMediaAuthInfo
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo
import com.alibaba.dingpaas.aim.AIMMediaAuthScene
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubGroupMember
import com.alibaba.dingpaas.aim.AIMPubModule
import com.gallafen.gcmall.imsdk.common.entity.group.GroupInfo
import com.gallafen.gcmall.imsdk.common.entity.group.GroupMember
import java.util.ArrayList

object GroupInfoConverter {
    fun toGroupInfo(uid: String?, aimPubConversation: AIMPubConversation): GroupInfo {
        val groupInfo = GroupInfo()
        groupInfo.modifyTime = aimPubConversation.modifyTime
        groupInfo.memberCount = aimPubConversation.memberCount
        groupInfo.title = aimPubConversation.title

        // 群头像初始化
        AIMPubModule.getModuleInstance(uid).mediaService?.let {
            // The icon is resolved only when a media service exists; otherwise groupIcon is left
            // unset.
            val authInfo = AIMMediaAuthInfo()
            authInfo.scene = AIMMediaAuthScene.MAC_GROUP_AVATOR
            val authParams = AIMGroupAvatorMediaAuthInfo()
            authInfo.groupAvatorAuth = authParams
            groupInfo.groupIcon = it.transferMediaIdToAuthUrl(aimPubConversation.icon, authInfo)
        }
        groupInfo.ownerUid = aimPubConversation.ownerUid
        groupInfo.id = aimPubConversation.appCid
        // Status is always set to 1 here, whatever the conversation status is.
        groupInfo.status = 1
        groupInfo.silenceAll = aimPubConversation.silenceAll
        groupInfo.extension = aimPubConversation.extension
        if (aimPubConversation.extension != null) {

            // Category and type are set only when their keys are present, so earlier values are
            // kept otherwise.
            if(aimPubConversation.extension.containsKey("imKey|category")) {
                groupInfo.category = aimPubConversation.extension.get("imKey|category")
            }
            if(aimPubConversation.extension.containsKey("imKey|type")){
                groupInfo.type = aimPubConversation.extension.get("imKey|type")
            }
        }
        return groupInfo
    }

    private fun toGroupMember(aimPubGroupMember: AIMPubGroupMember): GroupMember {
        val member = GroupMember()
        member.memberId = aimPubGroupMember.uid
        member.createTime = aimPubGroupMember.createdAt
        // The update time simply repeats the creation time.
        member.updateDt = member.createTime
        member.groupId = aimPubGroupMember.appCid
        val ext = aimPubGroupMember.extension
        member.extensions = ext
        // With a null extension, role, freeTime and alias are all left unset. Otherwise alias
        // takes imKey|nick when it is non-empty, and groupNick when it is not.
        if (ext != null) {

            member.role = ext["imKey|role"]
            member.freeTime = ext["imKey|freeTime"]
            val getAlias = ext["imKey|nick"]
            if (!getAlias.isNullOrEmpty()) {
                member.alias = getAlias
            } else {
                // 没有昵称时使用群昵称
                member.alias = aimPubGroupMember.groupNick
            }
        }
        return member
    }

    fun toGroupMemberList(aimPubGroupMembers: List<AIMPubGroupMember?>): List<GroupMember> {
        val list: MutableList<GroupMember> =
            ArrayList()
        for (aimPubGroupMember in aimPubGroupMembers) {
            // A null member throws through the !! operator.
            list.add(this.toGroupMember(aimPubGroupMember!!))
        }
        return list
    }
}
