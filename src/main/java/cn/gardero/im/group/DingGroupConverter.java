/*
 * Maps records from the AIM messaging SDK into the app's own group models: a conversation becomes
 * a GroupInfo, and a group member or a silenced-blacklist entry becomes a GroupMember. The list
 * overloads call the single-item converters in input order, so the output has the same size and
 * order as the input. Every method first asks the surgeon hook whether it supports that method's
 * id, and if it does, returns the hook's result instead of running the local body.
 */
package cn.gardero.im.group;

import cn.gardero.im.core.util.ValueUtil;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;

import com.alibaba.dingpaas.aim.AIMGroupAvatorMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMMediaService;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubGroupMember;
import com.alibaba.dingpaas.aim.AIMPubGroupSilencedBlackListMemberInfo;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DingGroupConverter {

    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "DingIMConverter";

    /**
     * The conversation must be non-null because its fields are read directly; corpId chooses the
     * SDK module whose media service resolves the icon.
     */
    public static GroupInfo convert2GroupInfo(String corpId, AIMPubConversation conversation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-167994456")) {
            return (GroupInfo) surgeon.surgeon$dispatch("-167994456", new Object[]{corpId, conversation});
        }
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.updateDt = conversation.modifyTime;
        groupInfo.memberCount = conversation.memberCount;
        groupInfo.name = conversation.title;

        // Resolve the group icon media id into an authorized URL
        do {
            // The do/while(false) block lets a missing media service break out early. In that case
            // portrait keeps its default and the remaining fields are still filled.
            AIMMediaService mediaService = AIMPubModule.getModuleInstance(corpId).getMediaService();
            if (mediaService == null) {
                break;
            }
            // The auth info asks for the group-avatar scene with a freshly constructed avatar
            // sub-record. transferMediaIdToAuthUrl then turns conversation.icon, a media id, into
            // a URL authorized for that scene.
            AIMMediaAuthInfo mediaAuthInfo = new AIMMediaAuthInfo();
            mediaAuthInfo.scene = AIMMediaAuthScene.MAC_GROUP_AVATOR;
            mediaAuthInfo.groupAvatorAuth = new AIMGroupAvatorMediaAuthInfo();

            String iconUrl = mediaService.transferMediaIdToAuthUrl(conversation.icon, mediaAuthInfo);
            groupInfo.portrait = iconUrl;
        } while (false);
        groupInfo.owner = conversation.ownerUid;
        groupInfo.target = conversation.appCid;
        // Status is fixed at 1 for every converted conversation.
        groupInfo.status = 1;
        groupInfo.mute = conversation.silenceAll;
        // The whole extension map is kept as JSON in extra, while category and type are also
        // lifted out of it below.
        groupInfo.extra = JSON.toJSONString(conversation.extension);

        // Category and type are set only when their keys are present, so a conversation without
        // them keeps the GroupInfo defaults. Both reads use the same map held in extension.
        HashMap<String, String> extension = conversation.extension;
        if (extension != null) {
            if (extension.containsKey("imKey|category")) {
                groupInfo.category = ValueUtil.parseInt(conversation.extension.get("imKey|category"));
            }
            if (conversation.extension.containsKey("imKey|type")) {
                groupInfo.type = ValueUtil.parseInt(conversation.extension.get("imKey|type"));
            }
        }
        return groupInfo;
    }

    /**
     * createdAt fills both createTime and updateDt, so a freshly converted member has equal values
     * in the two fields.
     */
    public static GroupMember convert2GroupMember(AIMPubGroupMember pubGroupMember) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1784308808")) {
            return (GroupMember) surgeon.surgeon$dispatch("-1784308808", new Object[]{pubGroupMember});
        }
        GroupMember member = new GroupMember();
        member.memberId = pubGroupMember.uid;
        member.createTime = pubGroupMember.createdAt;
        member.updateDt = pubGroupMember.createdAt;
        member.groupId = pubGroupMember.appCid;
        // The raw extension map is kept as JSON, and role and freeTime are parsed out of it only
        // when their keys exist.
        member.extensions = JSON.toJSONString(pubGroupMember.extension);
        if (pubGroupMember.extension != null) {
            if (pubGroupMember.extension.containsKey("imKey|role")) {
                member.type = ValueUtil.parseInt(pubGroupMember.extension.get("imKey|role"));
            }
        }
        if (pubGroupMember.extension != null) {
            if (pubGroupMember.extension.containsKey("imKey|freeTime")) {
                member.freeTime = ValueUtil.parseLong(pubGroupMember.extension.get("imKey|freeTime"));
            }
        }
        // A nickname under "imKey|nick" overrides the SDK's groupNick. If the key is present with
        // a null value, the alias becomes null rather than falling back to groupNick.
        if (pubGroupMember.extension != null && pubGroupMember.extension.containsKey("imKey|nick")) {
            member.alias = pubGroupMember.extension.get("imKey|nick");
        } else {
            member.alias = pubGroupMember.groupNick;
        }
        return member;
    }

    /**
     * The list must be non-null, and an empty list gives an empty result.
     */
    public static List<GroupMember> convert2GroupMember(List<AIMPubGroupMember> pubGroupMemberList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2038416882")) {
            return (List<GroupMember>) surgeon.surgeon$dispatch("-2038416882", new Object[]{pubGroupMemberList});
        }
        List<GroupMember> members = new ArrayList<>();
        for (AIMPubGroupMember pubGroupMember : pubGroupMemberList) {
            members.add(convert2GroupMember(pubGroupMember));
        }
        return members;
    }

    /**
     * Blacklist entries carry no conversation id, so the caller passes cid. endTime becomes
     * freeTime, operateTime becomes updateDt, and the other GroupMember fields keep their
     * defaults.
     */
    public static GroupMember convert2GroupMember(String cid, AIMPubGroupSilencedBlackListMemberInfo pubGroupMember) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1314003320")) {
            return (GroupMember) surgeon.surgeon$dispatch("-1314003320", new Object[]{cid, pubGroupMember});
        }
        GroupMember member = new GroupMember();
        member.groupId = cid;
        member.memberId = pubGroupMember.uid;
        member.freeTime = pubGroupMember.endTime;
        member.updateDt = pubGroupMember.operateTime;
        return member;
    }

    /**
     * Every row is converted with the same corpId, in order; rows must be non-null.
     */
    public static List<GroupInfo> convert2GroupInfo(String corpId, List<AIMPubConversation> rows) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "696480216")) {
            return (List<GroupInfo>) surgeon.surgeon$dispatch("696480216", new Object[]{corpId, rows});
        }
        List<GroupInfo> list = new ArrayList<>();
        for (AIMPubConversation row : rows) {
            list.add(convert2GroupInfo(corpId, row));
        }
        return list;
    }

}
