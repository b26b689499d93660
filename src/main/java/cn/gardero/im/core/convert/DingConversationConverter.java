/*
 * Converts the SDK's conversation records into ConversationInfo objects. It fills in the receiver,
 * an authorised icon URL, pin, unread, mute and delete flags, local JSON data, extensions, a
 * summary with the last message, modify time and draft. Small helpers map conversation types and
 * statuses to the integer codes used by ConversationInfo. Other helpers read conversation ids as
 * '|'-separated strings.
 */
package cn.gardero.im.core.convert;

import android.text.TextUtils;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.conversation.info.DraftInfo;
import cn.gardero.im.core.entity.conversation.info.Summary;
import cn.gardero.im.core.entity.target.Target;
import cn.gardero.im.core.util.ValueUtil;

import com.alibaba.dingpaas.aim.AIMConvStatus;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMGroupAvatorMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMMediaService;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DingConversationConverter {
    private static final String TAG = "DingIMConverter";

    /**
     * 将内部AIMPubConversation 转换为IM SDK 会话对象
     *
     * @param uid 执行这行代码的user
     * @param pub AIMPubConversation
     * @return 会话对象
     */
    public static ConversationInfo convert(String uid, AIMPubConversation pub) {
        // Group conversations get identity type 2 and every other type gets 1, keyed by appCid.
        ConversationInfo conversation = new ConversationInfo(
                ConversationIdentity.obtain(convertCvsType(pub.type), pub.appCid));
        conversation.setCreateTime(pub.createdAt);
        ////单聊转换assistIdentity，方便去匹配用户
        conversation.setReceiver(Target.obtain(2, pub.appCid));
        if (pub.type.equals(AIMConvType.CONV_TYPE_SINGLE)) {
            ArrayList<String> userids = pub.userids;
            if (userids != null) {
                for (String userId : userids) { //单聊遍历去找到那个不是自己的用户
                    if (TextUtils.equals(userId, uid)) {
                        continue;
                    }
                    conversation.setReceiver(Target.obtain(1, userId));
                    break;
                }
            }
        }

        AIMMediaService mediaService = AIMPubModule.getModuleInstance(uid).getMediaService();
        if (mediaService != null) {
            AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
            // The group-avatar auth scene is used for every conversation type, not only groups.
            authInfo.scene = AIMMediaAuthScene.MAC_GROUP_AVATOR;
            authInfo.groupAvatorAuth = new AIMGroupAvatorMediaAuthInfo();
            conversation.setIconUrl(mediaService.transferMediaIdToAuthUrl(pub.icon, authInfo));
        }

        // Any positive top rank counts as pinned (1); zero or negative gives 0.
        conversation.setPosition(pub.getTopRank() > 0 ? 1 : 0);
        conversation.setUnreadCount(pub.getRedPoint());
        if (pub.muteNotification) {
            conversation.setRemindType(1);
        } else {
            conversation.setRemindType(0);
        }
        conversation.setDeleteStatus(convertDeleteStatus(pub.status));
        conversation.setTitle(pub.getTitle());

        // 本地数据(json): {"bizKey":"数据内容(json)"}
        if (pub.getLocalExtension() != null && pub.getLocalExtension().containsKey("bizKey")) {
            String localExtJson = pub.getLocalExtension().get("bizKey");
            JSONObject localExtension = JSON.parseObject(localExtJson);
            conversation.setLocalData(localExtension);
        }

        // 用户扩展
        if (pub.userExtension != null) {
            try {
                // A failed copy is only logged, and the user extension then stays unset.
                conversation.setUserExtension(new HashMap<>(pub.userExtension));
            } catch (Exception e) {
                IMLog.e(TAG, e);
            }
        }

        // 会话摘要数据
        Summary summary = new Summary();

        // The last message is converted even when hasLastMsg is false, but it is attached to the
        // summary only when that flag is set.
        MessageInfo lastMsg = PassMessageConverter.convertReceiveMessage(uid, pub.type, pub.lastMsg);

        // A stored "lastUnreadMsg" JSON replaces the fresh Summary; an empty value keeps the fresh
        // one.
        if (pub.getLocalExtension() != null && pub.getLocalExtension().containsKey("lastUnreadMsg")) {
            String keyJson = pub.getLocalExtension().get("lastUnreadMsg");
            if (!TextUtils.isEmpty(keyJson)) {
                summary = JSON.parseObject(keyJson, Summary.class);
            }
        }
        if (pub.hasLastMsg) {
            summary.lastMessage = lastMsg;
        }
        conversation.setSummary(summary);

        // The later of the server modify time and the draft time wins, e.g. 1000 and draft 1500
        // gives 1500. Without a "draftTime" key, draftTime stays 0 and the DraftInfo gets 0.
        long modifyTime = pub.modifyTime;
        long draftTime = 0;
        if (pub.localExtension != null && pub.localExtension.containsKey("draftTime")) {
            String draftTimeStr = pub.localExtension.get("draftTime");
            draftTime = ValueUtil.parseLong(draftTimeStr);
            modifyTime = Math.max(modifyTime, draftTime);
        }
        conversation.setModifyTime(modifyTime);
        if (!TextUtils.isEmpty(pub.draft)) {
            conversation.setDraftInfo(new DraftInfo(pub.draft, draftTime));
        }
        if (pub.extension != null) {
            conversation.setExtension(new HashMap<>(pub.extension));
        }
        return conversation;
    }

    /**
     * Builds one result per input, in input order.
     */
    public static List<ConversationInfo> convert(String uid, List<AIMPubConversation> pubConversations) {
        List<ConversationInfo> conversations = new ArrayList<>();
        for (AIMPubConversation pub : pubConversations) {
            conversations.add(convert(uid, pub));
        }
        return conversations;
    }

    public static int convertCvsType(AIMConvType type) {
        if (AIMConvType.CONV_TYPE_GROUP == type) {
            return 2;
        }
        return 1;
    }

    /**
     * Normal maps to 0, hide to 1, offline to 2, kicked to 3 and dismissed to 4. Since equals is
     * called on the constant, a null or unlisted status also returns 0.
     */
    public static int convertDeleteStatus(AIMConvStatus status) {
        if (AIMConvStatus.CONV_STATUS_NORMAL.equals(status)) {
            return 0;
        } else if (AIMConvStatus.CONV_STATUS_DISMISSED.equals(status)) {
            return 4;
        } else if (AIMConvStatus.CONV_STATUS_HIDE.equals(status)) {
            return 1;
        } else if (AIMConvStatus.CONV_STATUS_KICKED.equals(status)) {
            return 3;
        } else if (AIMConvStatus.CONV_STATUS_OFFLINE.equals(status)) {
            return 2;
        }
        return 0;
    }

    public static boolean isSingleCvsId(String cvsId) {
        if (TextUtils.isEmpty(cvsId)) {
            return false;
        }
        // A single-chat id contains "cid|<appId>|1".
        String flag = "cid|" + Env.getInstance().getAppId() + "|1";
        return cvsId.contains(flag);
    }

    /**
     * Expects at least five '|' segments and returns whichever of segments 3 and 4 is not uid. For
     * "cid|app|1|alice|bob", uid alice gives "bob" and uid bob gives "alice". Shorter or empty ids
     * come back unchanged.
     */
    public static String parseTargetFromCid(final String uid, final String cvsId) {
        if (TextUtils.isEmpty(cvsId)) {
            return cvsId;
        }
        String[] split = cvsId.split("\\|");
        if (split.length < 5) {
            return cvsId;
        }
        if (TextUtils.equals(split[3], uid)) {
            return split[4];
        }
        return split[3];
    }

    public static AIMConvType convert(int cvsType) {
        // Only 1 maps to single; every other value maps to group, matching convertCvsType in
        // reverse.
        if (cvsType == 1) {
            return AIMConvType.CONV_TYPE_SINGLE;
        } else {
            return AIMConvType.CONV_TYPE_GROUP;
        }
    }

    public static int getCvsTypeByCid(String cvsId) {
        // Decided by the id pattern alone, so any id lacking the single-chat marker counts as a
        // group (2).
        return isSingleCvsId(cvsId) ?
                1 : 2;
    }
}
