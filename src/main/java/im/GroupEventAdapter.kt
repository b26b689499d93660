package im

import com.alibaba.dingpaas.aim.AIMGroupSilencedStatus
import com.gallafen.gcmall.imsdk.common.entity.group.GroupMember

import java.util.HashMap

/**
 * Every callback has an empty default body, so subclasses override only the events they need.
 * Member lists hold only the changed members and may contain nulls; extension maps hold only the
 * updated fields.
 */
public abstract class GroupEventAdapter {

    /**
     * 群扩展通用字段更新回调。
     *
     * @param extension 群扩展新字段(通过responseMessage获取的这个字段是被更新过的字段)
     */
    public open fun onGroupExtensionUpdated(extension: HashMap<String?, String?>?) {
    }

    /**
     * 群成员扩展信息更新回调。
     *
     * @param userExtension 当前群成员的群扩展新字段(通过responseMessage获取的这个字段是被更新过的字段)
     */
    public open fun onUserExtensionUpdated(userExtension: HashMap<String?, String?>?) {
    }

    /**
     * 新成员入群通知。
     *
     * @param memberList 进群成员列表（不是全量，是变化列表）
     */
    public open fun onMembersAdded(memberList: List<GroupMember?>) {}

    /**
     * 成员退群通知。
     *
     * @param memberList 退群成员列表（不是全量，是变化列表）
     */
    public open fun onMembersRemoved(memberList: List<GroupMember?>) {}

    /**
     * 群禁言状态变更信息回调通知。
     *
     * @param silencedStatus 群全员禁言或单聊的变化状态
     */
    public open fun onSilencedStatusChanged(silencedStatus: AIMGroupSilencedStatus?) {}

    /**
     * 群标题变更回调。
     *
     * @param title 被更新过的群标题
     */
    public open fun onGroupTitleChanged(title: String) {}

    /**
     * 成员更新回调。
     *
     * @param memberList 更新的成员列表
     */
    public open fun onMembersUpdated(memberList: List<GroupMember?>) {}
}
