/*
 * Turns SDK callbacks about groups, group members and conversations into SimpleGroupListener
 * calls, each tagged with an event-type string. Each handler converts the SDK objects through
 * DingGroupConverter on the thread that delivers the callback. It then posts a Runnable to
 * MainLooperHandler, and that Runnable walks the shared listener list on the main thread. The uid
 * given to the constructor is passed to every conversion, picks the AIMPubModule used to pull
 * members, and is reported as the removed member when the user is kicked. Callbacks whose bodies
 * are empty drop their events, so listeners never hear of those changes.
 */
package cn.gardero.im.group;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;

import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener;
import com.alibaba.dingpaas.aim.AIMPubConvListListener;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMPubGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMPubGroupListAllMemberListener;
import com.alibaba.dingpaas.aim.AIMPubGroupMember;
import com.alibaba.dingpaas.aim.AIMPubGroupMemberChangeListener;
import com.alibaba.dingpaas.aim.AIMPubGroupRoleChangedNotify;
import com.alibaba.dingpaas.aim.AIMPubGroupService;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将群、群成员及会话的变更事件转换后，在主线程分发给 SimpleGroupListener
 */
public class OnGroupChangeListenerProxy implements AIMPubGroupChangeListener, AIMPubGroupMemberChangeListener, AIMPubConvChangeListener, AIMPubConvListListener {
    private static final String TAG = "OnGroupChangeListenerPr";

    /**
     * Copy-on-write, so add, remove and clear can run on any thread while posted Runnables
     * iterate. Each iteration works on a snapshot of the list. A listener added after a post but
     * before the Runnable runs is still notified. The same listener added twice is notified twice.
     */
    private final CopyOnWriteArrayList<SimpleGroupListener> simpleGroupListeners = new CopyOnWriteArrayList<>();

    /**
     * The user whose AIMPubModule and conversations this proxy serves; it is fixed for the proxy's
     * lifetime.
     */
    private final String uid;

    public OnGroupChangeListenerProxy(String uid) {
        this.uid = uid;
    }

    @Override
    public void onAddedConversations(ArrayList<AIMPubConversation> list) {
        IMLog.d(TAG, "onAddedConversations");
        for (final AIMPubConversation conversation : list) {
            if (AIMConvType.CONV_TYPE_GROUP == conversation.type) {
                final GroupInfo groupInfo = DingGroupConverter.convert2GroupInfo(uid, conversation);
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (SimpleGroupListener listener : simpleGroupListeners) {
                            listener.onGroupInfoUpdate("GROUP_CREATE", CollectionsUtil.singletonList(groupInfo));
                        }
                    }
                });
                // Called on the callback thread right after posting, so the pull usually starts
                // before listeners see GROUP_CREATE. The pull's callbacks only log, so nothing
                // from it is dispatched here.
                pullAllMember(conversation);
            }
        }
    }

    @Override
    public void onAddedMembers(ArrayList<AIMPubGroupMember> pubGroupMembers) {
        IMLog.d(TAG, "onAddedMembers");
        if (CollectionsUtil.isEmpty(pubGroupMembers)) {
            return;
        }

        Map<String, List<GroupMember>> groupIdMemberMap = new HashMap<>();
        for (AIMPubGroupMember pubGroupMember : pubGroupMembers) {
            String appCid = pubGroupMember.appCid;
            if (!groupIdMemberMap.containsKey(appCid)) {
                groupIdMemberMap.put(appCid, new ArrayList<GroupMember>());
            }
            List<GroupMember> groupMembers = groupIdMemberMap.get(appCid);
            groupMembers.add(DingGroupConverter.convert2GroupMember(pubGroupMember));
        }

        // The map is not modified after this loop, so the entry read later on the main thread
        // still holds the list built here.
        for (final Map.Entry<String, List<GroupMember>> entry : groupIdMemberMap.entrySet()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        listener.onGroupMembersUpdate("MEMBER_ADD", entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }

    @Override
    public void onConvClearMessage(ArrayList<AIMPubConversation> list) {
    }

    /**
     * Conversations are split by whether their extension map has entries. For example, extensions
     * {k:v}, {} and null give one GROUP_SET_EXTENSIONS item and two GROUP_REMOVE_EXTENSIONS items.
     * Unlike onAddedConversations, the conversation type is not checked. At most two posts are
     * made, with the set post first, and an empty input posts nothing.
     */
    @Override
    public void onConvExtensionChanged(ArrayList<AIMPubConversation> list) {
        final List<GroupInfo> setExtList = new ArrayList<>();
        final List<GroupInfo> removeExtList = new ArrayList<>();
        for (AIMPubConversation conversation : list) {
            Map<String, String> extension = conversation.extension;
            if (extension == null || extension.isEmpty()) {
                removeExtList.add(DingGroupConverter.convert2GroupInfo(uid, conversation));
            } else {
                setExtList.add(DingGroupConverter.convert2GroupInfo(uid, conversation));
            }
        }

        if (!setExtList.isEmpty()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        listener.onGroupInfoUpdate("GROUP_SET_EXTENSIONS", setExtList);
                    }
                }
            });
        }
        if (!removeExtList.isEmpty()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        listener.onGroupInfoUpdate("GROUP_REMOVE_EXTENSIONS", removeExtList);
                    }
                }
            });
        }
    }

    /**
     * This handler and the draft, last-message, local-extension, notification, status, top,
     * typing, unread-count and user-extension handlers that follow accept their events and drop
     * them.
     */
    @Override
    public void onConvDraftChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvLastMessageChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvLocalExtensionChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvNotificationChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvStatusChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvTopChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvTypingEvent(String conversationId, AIMConvTypingCommand aimConvTypingCommand, AIMConvTypingMessageContent aimConvTypingMessageContent) {
    }

    @Override
    public void onConvUnreadCountChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onConvUserExtensionChanged(ArrayList<AIMPubConversation> list) {
    }

    @Override
    public void onGroupAnnouncementChanged(String cid, AIMPubGroupAnnouncement aimPubGroupAnnouncement) {

    }

    /**
     * Dismissed groups arrive only as ids, so each GroupInfo carries nothing but target. No
     * emptiness check is made, so an empty input still posts one GROUP_DISMISS with an empty list.
     */
    @Override
    public void onGroupDismissed(ArrayList<String> list) {
        IMLog.d(TAG, "onGroupDismissed");
        final List<GroupInfo> groupInfoList = new ArrayList<>();
        for (String appCid : list) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.target = appCid;
            groupInfoList.add(groupInfo);
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                for (SimpleGroupListener listener : simpleGroupListeners) {
                    listener.onGroupInfoUpdate("GROUP_DISMISS", groupInfoList);
                }
            }
        });
    }

    @Override
    public void onGroupIconChanged(ArrayList<AIMPubConversation> pubConversations) {
        // The list overload converts the whole batch, and all of it goes out in one GROUP_SET_ICON
        // post, even when the batch is empty.
        final List<GroupInfo> groupInfoList = DingGroupConverter.convert2GroupInfo(uid, pubConversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                for (SimpleGroupListener listener : simpleGroupListeners) {
                    listener.onGroupInfoUpdate("GROUP_SET_ICON", groupInfoList);
                }
            }
        });
    }

    /**
     * One post is made per group id. Inside the Runnable, a new GroupMember is built for each
     * listener, so listeners never share an instance. For example, being kicked from g1 and g2
     * with two listeners gives two posts and four MEMBER_REMOVE calls, each naming this proxy's
     * uid.
     */
    @Override
    public void onGroupKicked(ArrayList<String> list) {
        IMLog.d(TAG, "onGroupKicked");
        for (final String appCid : list) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        GroupMember groupMember = new GroupMember();
                        groupMember.memberId = uid;
                        listener.onGroupMembersUpdate("MEMBER_REMOVE", appCid, CollectionsUtil.singletonList(groupMember));
                    }
                }
            });
        }
    }

    /**
     * Member count, permissions, role, owner, read-receipt and silence end-time/status changes
     * below are dropped, as is the announcement change above.
     */
    @Override
    public void onGroupMemberCountChanged(ArrayList<AIMPubConversation> pubConversations) {

    }

    @Override
    public void onGroupMemberPermissionsChanged(ArrayList<AIMPubConversation> pubConversations) {

    }

    @Override
    public void onGroupMemberRoleChanged(AIMPubGroupRoleChangedNotify pubGroupRoleChangedNotify) {

    }

    @Override
    public void onGroupOwnerChanged(ArrayList<AIMPubConversation> pubConversations) {

    }

    @Override
    public void onGroupReadReceiptsEnabledChanged(ArrayList<AIMPubConversation> pubConversations) {

    }

    /**
     * Every converted group is posted separately with a one-element list, and the event string
     * depends on its mute flag. For example, two muted groups and one unmuted group give two
     * GROUP_BALL_ALL posts and one GROUP_DROP_BANING post.
     */
    @Override
    public void onGroupSilenceAllChanged(ArrayList<AIMPubConversation> conversations) {
        List<GroupInfo> groupInfoList = DingGroupConverter.convert2GroupInfo(uid, conversations);
        for (final GroupInfo info : groupInfoList) {
            if (info.mute) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (SimpleGroupListener listener : simpleGroupListeners) {
                            listener.onGroupInfoUpdate("GROUP_BALL_ALL", CollectionsUtil.singletonList(info));
                        }
                    }
                });
            } else {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (SimpleGroupListener listener : simpleGroupListeners) {
                            listener.onGroupInfoUpdate("GROUP_DROP_BANING", CollectionsUtil.singletonList(info));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGroupSilencedEndtimeChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupSilencedStatusChanged(ArrayList<AIMPubConversation> pubConversations) {

    }

    @Override
    public void onGroupTitleChanged(ArrayList<AIMPubConversation> pubConversations) {
        // Same pattern as the icon handler: the whole batch goes in one GROUP_SET_TITLE post, even
        // when it is empty.
        final List<GroupInfo> groupInfoList = DingGroupConverter.convert2GroupInfo(uid, pubConversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                for (SimpleGroupListener listener : simpleGroupListeners) {
                    listener.onGroupInfoUpdate("GROUP_SET_TITLE", groupInfoList);
                }
            }
        });
    }

    @Override
    public void onRefreshedConversations(ArrayList<AIMPubConversation> list) {
        for (AIMPubConversation conversation : list) {
            if (AIMConvType.CONV_TYPE_GROUP == conversation.type) {
                pullAllMember(conversation);
            }
        }
    }

    /**
     * Removed conversations are dropped; removal reaches listeners only through onGroupDismissed
     * or onGroupKicked.
     */
    @Override
    public void onRemovedConversations(ArrayList<String> list) {
    }

    @Override
    public void onRemovedMembers(ArrayList<AIMPubGroupMember> removedMembers) {
        IMLog.d(TAG, "onRemovedMembers");
        if (CollectionsUtil.isEmpty(removedMembers)) {
            return;
        }

        Map<String, List<GroupMember>> groupIdMemberMap = new HashMap<>();
        for (AIMPubGroupMember pubGroupMember : removedMembers) {
            String appCid = pubGroupMember.appCid;
            if (!groupIdMemberMap.containsKey(appCid)) {
                groupIdMemberMap.put(appCid, new ArrayList<GroupMember>());
            }
            List<GroupMember> groupMembers = groupIdMemberMap.get(appCid);
            groupMembers.add(DingGroupConverter.convert2GroupMember(pubGroupMember));
        }

        for (final Map.Entry<String, List<GroupMember>> entry : groupIdMemberMap.entrySet()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        listener.onGroupMembersUpdate("MEMBER_REMOVE", entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }

    @Override
    public void onUpdatedMembers(ArrayList<AIMPubGroupMember> updatedMembers) {
        IMLog.d(TAG, "onUpdatedMembers");
        if (CollectionsUtil.isEmpty(updatedMembers)) {
            return;
        }
        Map<String, List<GroupMember>> groupIdMemberMap = new HashMap<>();
        for (AIMPubGroupMember updatedMember : updatedMembers) {
            String appCid = updatedMember.appCid;
            if (!groupIdMemberMap.containsKey(appCid)) {
                groupIdMemberMap.put(appCid, new ArrayList<GroupMember>());
            }
            List<GroupMember> groupMembers = groupIdMemberMap.get(appCid);
            groupMembers.add(DingGroupConverter.convert2GroupMember(updatedMember));
        }

        for (final Map.Entry<String, List<GroupMember>> entry : groupIdMemberMap.entrySet()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleGroupListener listener : simpleGroupListeners) {
                        listener.onGroupMembersUpdate("MEMBER_UPDATE", entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }

    /**
     * Public, so callers can also trigger a pull for any conversation. The module is looked up by
     * uid on every call. When the group service is null, the method returns without doing anything
     * or logging.
     */
    public void pullAllMember(AIMPubConversation conversation) {
        AIMPubGroupService service = AIMPubModule.getModuleInstance(uid).getGroupService();
        if (service != null) {
            IMLog.d(TAG, "listAllMembers appCid = " + conversation.appCid);
            // The listener only logs the local and refreshed member counts and any failure.
            // Results are not converted or passed to SimpleGroupListener.
            service.listAllMembers(conversation.appCid, new AIMPubGroupListAllMemberListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    IMLog.e(TAG, "onLocal = " + dpsError);
                }

                @Override
                public void onLocal(ArrayList<AIMPubGroupMember> list) {
                    IMLog.d(TAG, "onLocal size = " + CollectionsUtil.size(list));
                }

                @Override
                public void onRefresh(ArrayList<AIMPubGroupMember> list) {
                    IMLog.d(TAG, "onRefresh size = " + CollectionsUtil.size(list));
                }
            });
        }
    }

    /**
     * No duplicate check is made, so repeated adds give repeated notifications.
     */
    public void addSimpleGroupListener(SimpleGroupListener simpleGroupListener) {
        this.simpleGroupListeners.add(simpleGroupListener);
    }

    /**
     * Runnables already posted but not yet run will then find no listeners. A Runnable already
     * iterating finishes with its snapshot.
     */
    public void clearAllSimpleGroupListener() {
        this.simpleGroupListeners.clear();
    }

    /**
     * Removes one matching occurrence, so a listener added twice stays registered once.
     */
    public void removeSimpleGroupListener(SimpleGroupListener simpleGroupListener) {
        this.simpleGroupListeners.remove(simpleGroupListener);
    }

}
