package cn.gardero.im.core.export.api;

import androidx.annotation.Keep;

import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.group.SimpleGroupListener;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;
import cn.gardero.im.model.MemberParam;

import java.util.List;
import java.util.Map;

@Keep
public interface IGroupModule {

    /**
     * 设置群公告
     * 注意如果有已经存在的相同id群公告则会更新，没有则新增
     *
     * @param groupId        群id
     * @param announcementId 群公告id
     * @param title          群公告标题（不能为空）
     * @param content        群公告内容
     * @param complete       相关回调
     */
    void setGroupAnnouncement(String groupId, String announcementId,
                              String title, String content, BooleanCallback complete);

    /**
     * 添加群公告
     *
     * @param groupId  群id
     * @param title    群公告标题（不能为空）
     * @param content  群公告内容
     * @param complete 相关回调
     */
    void addGroupAnnouncement(String groupId, String title,
                              String content, IDataCallback<String> complete);

    /**
     * 获取群公告
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void getGroupAnnouncements(String groupId, IDataCallback<List<GroupAnnouncement>> complete);

    /**
     * 置顶群公告，标识一条群公告是否置顶，同一时间最多仅允许置顶一条群公告，建议使用客户端在本地缓存置顶这条群公告所属于群id。
     *
     * @param groupId              群id
     * @param stick                是否置顶
     * @param announcementToAction 群公告id
     * @param complete             相关回调
     */
    void stickGroupAnnouncement(String groupId, boolean stick,
                                String announcementToAction, BooleanCallback complete);

    /**
     * 删除群公告
     *
     * @param groupId        群id
     * @param announcementId 群公告id
     * @param complete       相关回调
     */
    void removeGroupAnnouncement(String groupId, String announcementId,
                                 BooleanCallback complete);

    /**
     * 发送加群申请
     *
     * @param groupId  群id
     * @param ext      申请扩展
     * @param complete 相关回调
     */
    void sendJoinGroupRequest(String groupId, Map<String, Object> ext, BooleanCallback complete);

    /**
     * 修改群头像
     *
     * @param groupId  群id
     * @param iconId   群头像id
     * @param iconPath 本地图片地址
     * @param complete 相关回调
     */
    void modifyGroupIcon(String groupId, String iconId, String iconPath, RequestCallback<String> complete);

    /**
     * 设置群扩展
     *
     * @param groupId    群id
     * @param extensions 群扩展
     * @param complete   相关回调
     */
    void setGroupExtensions(String groupId, Map<String, Object> extensions, BooleanCallback complete);

    /**
     * 删除群扩展
     *
     * @param groupId   群id
     * @param extKeyies 群扩展的key
     * @param complete  相关回调
     */
    void removeGroupExtensions(String groupId, List<String> extKeyies, BooleanCallback complete);

    /**
     * 获取当前用户群列表
     *
     * @param complete 相关回调
     */
    void getMyGroups(IDataCallback<List<GroupInfo>> complete);

    /**
     * 获取群信息
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void getGroupInfo(String groupId, IDataCallback<GroupInfo> complete);

    /**
     * 获取指定群指定成员信息
     *
     * @param groupId  群id
     * @param userId   成员id
     * @param complete 相关回调
     */
    void getGroupMemberByTarget(String groupId, String userId, IDataCallback<GroupMember> complete);

    /**
     * 分页获取群成员
     *
     * @param groupId  群id
     * @param page     页码（从1开始）
     * @param pageSize 分页大小
     * @param complete 相关回调
     */
    void getGroupMembersByPage(final String groupId, int page, int pageSize, final IDataCallback<List<GroupMember>> complete);

    /**
     * 分页获取群全部成员
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void listGroupAllMembers(String groupId, IDataCallback<List<GroupMember>> complete);

    /**
     * 创建群聊
     *
     * @param groupId     groupId 群id
     * @param name        群名称
     * @param icon        群头像
     * @param groupMemTag 初始管理员
     * @param members     加群成员
     * @param complete    相关回调
     */
    void createGroup(String groupId, String name, String icon,
                     int groupMemTag, List<MemberParam> members, RequestCallback<String> complete);

    /**
     * 添加群成员
     *
     * @param groupId    群id
     * @param attributes 群成员
     * @param complete   相关回调
     */
    void addGroupMembers(String groupId, List<MemberParam> attributes, IDataCallback<List<GroupMember>> complete);

    /**
     * 移除群成员
     *
     * @param groupId    群id
     * @param profileIds 群成员
     * @param complete   相关回调
     */
    void removeGroupMembers(String groupId, List<MemberParam> profileIds, BooleanCallback complete);

    /**
     * 退出群聊
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void quitGroup(String groupId, BooleanCallback complete);

    /**
     * 解散群聊
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void dismissGroup(String groupId, BooleanCallback complete);

    /**
     * 修改群名称
     *
     * @param groupId  群id
     * @param name     新群名
     * @param complete 相关回调
     */
    void modifyGroupName(String groupId, String name, BooleanCallback complete);

    /**
     * 设置群成员角色
     *
     * @param groupId  群id
     * @param members  群成员
     * @param tag      分组标志
     * @param complete 相关回调
     */
    void setGroupMemberRole(String groupId, int tag, String members, BooleanCallback complete);

    /**
     * 修改群成员别名（自己）
     *
     * @param groupId  群id
     * @param alias    群成员别名
     * @param complete 相关回调
     */
    void modifyGroupMemberAlias(String groupId, String alias, BooleanCallback complete);

    /**
     * 全体禁言
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void silenceAll(String groupId, boolean overall, BooleanCallback complete);

    /**
     * 限制部分成员发言(黑名单)
     *
     * @param groupId  群id
     * @param profiles 成员信息
     * @param complete 相关回调
     */
    void addSilencedBlacklist(String groupId, List<MemberParam> profiles, long duration, BooleanCallback complete);

    /**
     * 解除限制用户发言(黑名单)
     *
     * @param groupId  群id
     * @param profiles 成员信息
     * @param complete 相关回调
     */
    void removeSilencedBlacklist(String groupId, List<MemberParam> profiles, BooleanCallback complete);

    /**
     * 全体禁言白名单
     *
     * @param groupId     群id
     * @param groupMemTag 群成员分组
     * @param complete    相关回调
     */
    void addSilencedWhitelist(String groupId, List<MemberParam> groupMemTag, BooleanCallback complete);

    /**
     * 移除全体禁言白名单
     *
     * @param groupId     群id
     * @param groupMemTag 群成员分组
     * @param complete    相关回调
     */
    void removeSilencedWhitelist(String groupId, List<MemberParam> groupMemTag, BooleanCallback complete);

    /**
     * 获取禁言白名单或者黑名单
     *
     * @param groupId  群id
     * @param complete 相关回调
     */
    void getSilencedInfo(String groupId, IDataCallback<List<GroupMember>> complete);

    /**
     * 添加群信息变更监听
     *
     * @param groupListener 群操作监听
     */
    void addGroupInfoUpdateListener(SimpleGroupListener groupListener);

    /**
     * 移除群信息变更监听
     *
     * @param groupListener 群操作监听
     */
    void removeGroupInfoUpdateListener(SimpleGroupListener groupListener);
}
