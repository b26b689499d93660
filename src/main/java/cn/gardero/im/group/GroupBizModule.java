/*
 * Implements the group operations for one user id by routing each call either to the AIM group,
 * conversation and media services of that uid's AIMPubModule instance, or to GameGroupRemoteHelper
 * for names, roles, announcements, extensions and join requests. Direct AIM calls wrap the
 * caller's callback in a proxy built on MainLooperHandler, so results and errors go out through
 * that handler. Most failure paths also report to PassMonitor, and many calls record the attempt
 * with GroupMonitor first. Group, member and conversation events reach registered
 * SimpleGroupListeners through one shared OnGroupChangeListenerProxy. onLogin attaches that proxy
 * to the services, and clear detaches it on logout or destroy.
 */
package cn.gardero.im.group;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.module.ModuleLifecycle;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.core.callback.proxy.BooleanCallbackProxy;
import cn.gardero.im.core.callback.proxy.DataCallbackProxy;
import cn.gardero.im.core.callback.proxy.RequestCallbackProxy;
import cn.gardero.im.core.export.api.IGroupModule;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;
import cn.gardero.im.model.MemberParam;
import cn.gardero.im.sdk.export.IMSdk;

import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMGroupAvatorMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMGroupUpdateListener;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMMediaService;
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvService;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubGroupAddMembersListener;
import com.alibaba.dingpaas.aim.AIMPubGroupCreateGroupConvListener;
import com.alibaba.dingpaas.aim.AIMPubGroupCreateGroupConvParam;
import com.alibaba.dingpaas.aim.AIMPubGroupGetMembersListener;
import com.alibaba.dingpaas.aim.AIMPubGroupGetSilencedInfoListener;
import com.alibaba.dingpaas.aim.AIMPubGroupJoin;
import com.alibaba.dingpaas.aim.AIMPubGroupKick;
import com.alibaba.dingpaas.aim.AIMPubGroupLeave;
import com.alibaba.dingpaas.aim.AIMPubGroupListAllMemberListener;
import com.alibaba.dingpaas.aim.AIMPubGroupListLocalMemberListener;
import com.alibaba.dingpaas.aim.AIMPubGroupMember;
import com.alibaba.dingpaas.aim.AIMPubGroupService;
import com.alibaba.dingpaas.aim.AIMPubGroupSilencedBlackListMemberInfo;
import com.alibaba.dingpaas.aim.AIMPubGroupSilencedInfo;
import com.alibaba.dingpaas.aim.AIMPubGroupUpdateSilenceAll;
import com.alibaba.dingpaas.aim.AIMPubGroupUpdateSilencedBlackList;
import com.alibaba.dingpaas.aim.AIMPubGroupUpdateSilencedWhiteList;
import com.alibaba.dingpaas.aim.AIMPubGroupUserInfo;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.aim.AIMUploadFileListener;
import com.alibaba.dingpaas.aim.AIMUploadFileParam;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link GroupBizModule}
 *
 * 群业务 相关
 */
public class GroupBizModule implements IGroupModule, ModuleLifecycle {

    /**
     * Log tag for every IMLog call here; it is the fully qualified class name, not the simple
     * name.
     */
    private static final String TAG = GroupBizModule.class.getName();

    /**
     * Account key used to look up AIMPubModule.getModuleInstance(uid) on each call and to build
     * the helper and proxy, so every operation acts on this one user's session.
     */
    private final String uid;

    /**
     * Single listener object registered four times in onLogin, as group, group-member,
     * conversation and conversation-list listener. It also holds the SimpleGroupListeners added
     * through addGroupInfoUpdateListener.
     */
    private final OnGroupChangeListenerProxy proxy;

    /**
     * Handles the operations this class does not send to AIM directly; it is bound to the service
     * manager for uid.
     */
    private final GameGroupRemoteHelper gameGroupRemoteHelper;

    /**
     * The service manager is looked up once here and kept by the helper, while the AIM services
     * are looked up again on every call.
     */
    public GroupBizModule(String uid) {
        this.uid = uid;
        this.gameGroupRemoteHelper = new GameGroupRemoteHelper(IMSdk.getInstance().getServiceManager(uid));
        this.proxy = new OnGroupChangeListenerProxy(uid);
    }

    @Override
    public void modifyGroupName(String groupId, String name, BooleanCallback callback) {
        // Passed straight to the helper with no monitor record and no main-looper proxy, so how
        // the callback is delivered depends on the helper alone.
        gameGroupRemoteHelper.modifyGroupName(groupId, name, callback);
    }

    @Override
    public void modifyGroupIcon(String groupId, String path, final String mimeType, final RequestCallback<String> callback) {
        // The attempt is recorded before the upload starts, so it is logged even if the upload
        // fails at once.
        GroupMonitor.modifyGroupIcon(groupId, mimeType);
        AIMUploadFileParam param = new AIMUploadFileParam();
        param.path = path;
        param.mimeType = mimeType;
        // Wraps the caller's callback so data, progress and errors go through MainLooperHandler
        // rather than the thread of the AIM listener.
        final RequestCallbackProxy callbackProxy = new RequestCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        final AIMMediaService aimMediaService = AIMPubModule.getModuleInstance(uid).getMediaService();
        // Two steps: upload the local file to the media service, then, on success, hand the
        // resulting mediaId to the helper. The caller gets a URL only when both succeed.
        aimMediaService.uploadFile(param, new AIMUploadFileListener() {
            @Override
            public void onCreate(String s) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, long total) {
                // Percent done, computed in long before the int cast so large byte counts do not
                // overflow. Example: current 512 of total 2048 gives 51200 / 2048 = 25.
                callbackProxy.onProgress((int) ((current * 100) / total));
            }

            @Override
            public void onSuccess(String mediaId) {
                // Auth info for the group-avatar scene with an empty avatar sub-object; the media
                // service uses it to turn the mediaId into an authorized URL.
                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_GROUP_AVATOR;
                AIMGroupAvatorMediaAuthInfo info = new AIMGroupAvatorMediaAuthInfo();
                authInfo.groupAvatorAuth = info;
                // The URL is built before the remote update and captured for the inner callback.
                // The helper receives the mediaId, not this URL.
                final String url = aimMediaService.transferMediaIdToAuthUrl(mediaId, authInfo);
                gameGroupRemoteHelper.modifyIcon(groupId, mediaId, new BooleanCallback() {

                    @Override
                    public void onSuccess() {
                        // The caller receives the authorized URL computed above, not the mediaId.
                        callbackProxy.onData(url);
                    }

                    @Override
                    public void onError(int code, String errorMsg, Object... args) {
                        // Only a failure of the remote icon update is reported to PassMonitor; an
                        // upload failure below is only logged.
                        PassMonitor.modifyGroupIconFail(code, errorMsg);
                        IMLog.e(TAG, "code = " + code + ", errorMsg = " + errorMsg);
                        callbackProxy.onError(code, errorMsg);
                    }
                });

            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.e(TAG, "dpsError = " + dpsError);
                // Upload failure: the DPS error code and reason go to the caller unchanged, and
                // modifyIcon is never called.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void modifyGroupMemberAlias(String groupId, String alias, BooleanCallback callback) {
        // Records the alias change before delegating it to the helper.
        GroupMonitor.modifyGroupMemberAlias(groupId, alias);

        gameGroupRemoteHelper.modifyGroupAlias(groupId, alias, callback);
    }

    @Override
    public void setGroupMemberRole(String groupId, int role, String userId, BooleanCallback callback) {
        gameGroupRemoteHelper.setGroupMemberRole(groupId, role, userId, callback);
    }

    @Override
    public void getGroupInfo(final String groupId, final IDataCallback<GroupInfo> callback) {
        // Group info is read through the conversation service, with groupId used as the
        // conversation id.
        final DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubConvService aimPubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        aimPubConvService.getConversation(groupId, new AIMPubConvGetSingleConvListener() {

            @Override
            public void onSuccess(AIMPubConversation aimPubConversation) {
                // The converter gets uid as well as the conversation, so the result is built for
                // this user.
                GroupInfo groupInfo = DingGroupConverter.convert2GroupInfo(uid, aimPubConversation);
                callbackProxy.onData(groupInfo);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                PassMonitor.getGroupInfoFail(groupId, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        }) ;
    }

    @Override
    public void getGroupMemberByTarget(final String groupId, final String userId, final IDataCallback<GroupMember> callback) {
        // Set once onLocal has delivered a result, so a later onFailure is ignored and the caller
        // never gets an error after data.
        final AtomicBoolean success = new AtomicBoolean(false);
        final DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // Asks for the members matching a one-element list holding userId.
        aimPubGroupService.getMembers(groupId, CollectionsUtil.singletonArrayList(userId), new AIMPubGroupGetMembersListener() {
            @Override
            public void onLocal(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                // compareAndSet from false to true marks that local data has been delivered;
                // repeat calls leave the flag true.
                success.compareAndSet(false, true);
                IMLog.d(TAG, "getGroupMember onLocal groupId = " + groupId + ", userId = " + userId);
                List<GroupMember> groupMembers = DingGroupConverter.convert2GroupMember(aimPubGroupMembers);
                // An empty conversion yields onData(null) rather than an error, so callers must
                // handle a null member.
                if (groupMembers.isEmpty()) {
                    callbackProxy.onData(null);
                } else {
                    // Only the first converted member is returned, since the request named a
                    // single user.
                    callbackProxy.onData(groupMembers.get(0));
                }
            }

            @Override
            public void onRefresh(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                // Refreshed data is only logged; the caller's result comes from onLocal alone.
                IMLog.d(TAG, "getGroupMember onRefresh groupId = " + groupId + ", userId = " + userId);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // A failure after local data was delivered is dropped without logging or
                // monitoring.
                if (success.get()) {
                    return;
                }
                PassMonitor.getGroupMemberByTargetFail(groupId, userId, dpsError.code, dpsError.developerMessage);
                IMLog.e(TAG, "getGroupMember onFailure dpsError = " + dpsError + ", groupId = " + groupId + ", userId = " + userId);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void getGroupAnnouncements(String groupId, IDataCallback<List<GroupAnnouncement>> callback) {
        // Delegated with no monitor record.
        gameGroupRemoteHelper.getGroupAnnouncements(groupId, callback);
    }

    @Override
    public void createGroup(String groupName, String groupIcon, String groupIconMimeType, int type, List<MemberParam> members,
                            final RequestCallback<String> callback) {
        // The ticket returned by GroupMonitor links this start record to the later success or
        // failure record.
        final long ticket = GroupMonitor.createGroup(groupName, groupIconMimeType, type, members);
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        AIMPubGroupCreateGroupConvParam param = new AIMPubGroupCreateGroupConvParam();
        param.title = groupName;
        param.icon = groupIcon;
        // A null member list gives size 0, so the group is created with an empty userInfos list
        // instead of throwing.
        int size = members == null ? 0 : members.size();
        ArrayList<AIMPubGroupUserInfo> userInfos = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AIMPubGroupUserInfo userInfo =  new AIMPubGroupUserInfo();
            // Only appUid and nick are copied; unlike addGroupMembers, no role extension is
            // attached here.
            userInfo.uid = members.get(i).appUid;
            userInfo.nickName = members.get(i).nick;
            userInfos.add(userInfo);
        }
        param.userInfos = userInfos;
        final RequestCallbackProxy callbackProxy = new RequestCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        aimPubGroupService.createGroupConversation(param, new AIMPubGroupCreateGroupConvListener() {
            @Override
            public void onFailure(DPSError dpsError) {
                // Failure is reported twice: to GroupMonitor under the ticket, and to PassMonitor
                // without it.
                GroupMonitor.createGroupFail(ticket, groupName, groupIconMimeType, type, dpsError.code, dpsError.developerMessage);
                PassMonitor.createGroupFail(groupName, groupIconMimeType, type, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess(AIMPubConversation aimPubConversation) {
                // The new conversation's appCid is what the caller receives as the group id.
                String groupId = aimPubConversation.appCid;
                GroupMonitor.createGroupSuccess(ticket, groupName, groupIconMimeType, type, groupId);
                callbackProxy.onData(groupId);
            }
        });
    }

    @Override
    public void listGroupAllMembers(String groupId, final IDataCallback<List<GroupMember>> callback) {
        // Uses the same main-looper proxy pattern as getGroupInfo, delivering the converted member
        // list.
        final DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        aimPubGroupService.listAllMembers(groupId, new AIMPubGroupListAllMemberListener() {
            @Override
            public void onLocal(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                // CollectionsUtil.size is used for the log so a null list can still be logged.
                IMLog.d(TAG, "listGroupAllMembers onLocal size = " + CollectionsUtil.size(aimPubGroupMembers));
                List<GroupMember> groupMembers = DingGroupConverter.convert2GroupMember(aimPubGroupMembers);
                // The member list from onLocal is what the caller receives; onRefresh below only
                // logs.
                callbackProxy.onData(groupMembers);
            }

            @Override
            public void onRefresh(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                IMLog.d(TAG, "listGroupAllMembers onRefresh size = " + CollectionsUtil.size(aimPubGroupMembers));
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure is reported with groupId and the developer message, while the caller
                // gets the user-facing reason.
                PassMonitor.getGroupMembersFail(groupId, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void getGroupMembersByPage(String groupId, int page, int pageSize, final IDataCallback<List<GroupMember>> callback) {
        final DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // Reads members from the local store, passing page and pageSize through unchanged.
        aimPubGroupService.listLocalMembers(groupId, page, pageSize, new AIMPubGroupListLocalMemberListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                List<GroupMember> groupMembers = DingGroupConverter.convert2GroupMember(aimPubGroupMembers);
                callbackProxy.onData(groupMembers);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // The page and pageSize of the failed request are included in the monitor report.
                PassMonitor.getGroupMembersByPageFail(groupId, page, pageSize, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void addGroupMembers(final String groupId, final List<MemberParam> members, final IDataCallback<List<GroupMember>> callback) {
        // Records the add request before the join parameter is built.
        GroupMonitor.addGroupMembers(groupId, members);
        AIMPubGroupJoin join = new  AIMPubGroupJoin();
        join.appCid = groupId;
        join.users = new ArrayList<>();
        for (MemberParam param : members) {
            HashMap<String, String> extensions = new HashMap<>();
            // The member role is sent as a string extension under the key "imKey|role"; role 2
            // becomes "2".
            extensions.put("imKey|role", param.role + "");
            join.users.add(new AIMPubGroupUserInfo(param.appUid, param.nick, extensions));
        }
        final DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubModule.getModuleInstance(uid).getGroupService().addMembers(join, new AIMPubGroupAddMembersListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubGroupMember> aimPubGroupMembers) {
                // The caller gets the members as returned by the service, converted, not the
                // MemberParams passed in.
                List<GroupMember> groupMembers = DingGroupConverter.convert2GroupMember(aimPubGroupMembers);
                callbackProxy.onData(groupMembers);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // User ids are collected from the original request only on failure, for the
                // monitor report.
                List<String> uids = new ArrayList<>();
                for (MemberParam param : members) {
                    uids.add(param.appUid);
                }
                PassMonitor.addGroupMembersFail(groupId, uids, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void removeGroupMembers(String groupId, List<MemberParam> members, BooleanCallback callback) {
        GroupMonitor.removeGroupMembers(groupId, members);
        AIMPubGroupKick kick = new AIMPubGroupKick();
        // String concatenation turns a null groupId into the text "null" rather than leaving the
        // field null.
        kick.appCid = groupId + "";
        kick.users = new ArrayList<>();
        // members must not be null, because it is iterated directly here and again on failure.
        for (MemberParam param : members) {
            // Kicked users carry no extensions, unlike the join path that sends a role.
            kick.users.add(new AIMPubGroupUserInfo(param.appUid, param.nick, null));
        }
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubModule.getModuleInstance(uid).getGroupService().removeMembers(kick, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                // Success carries no data; the caller only learns that the removal finished.
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                List<String> uids = new ArrayList<>();
                for (MemberParam param : members) {
                    uids.add(param.appUid);
                }
                PassMonitor.removeGroupMembersFail(groupId, uids, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void sendJoinGroupRequest(String groupId, Map<String, Object> extensions, BooleanCallback callback) {
        // Delegated unchanged, extensions map included, with no monitor record.
        gameGroupRemoteHelper.sendJoinGroupRequest(groupId, extensions, callback);
    }

    @Override
    public void addGroupInfoUpdateListener(SimpleGroupListener listener) {
        // Listeners added here stay in the proxy until clear runs on logout or destroy.
        proxy.addSimpleGroupListener(listener);
    }

    @Override
    public void removeGroupInfoUpdateListener(SimpleGroupListener listener) {
        // Removes one listener from the proxy; the AIM registrations are not touched.
        proxy.removeSimpleGroupListener(listener);
    }

    @Override
    public void addGroupAnnouncement(String groupId, String title, String content, IDataCallback<String> callback) {
        // Each announcement call records the attempt with GroupMonitor, then delegates to the
        // helper with the caller's callback as is.
        GroupMonitor.addGroupAnnouncement(groupId);
        gameGroupRemoteHelper.addGroupAnnouncement(groupId, title, content, callback);
    }

    @Override
    public void stickGroupAnnouncement(String groupId, boolean isStick, String announcementId, BooleanCallback callback) {
        GroupMonitor.stickGroupAnnouncement(groupId, isStick, announcementId);
        gameGroupRemoteHelper.stickGroupAnnouncement(groupId, isStick, announcementId, callback);
    }

    @Override
    public void removeGroupAnnouncement(String groupId, String announcementId, BooleanCallback callback) {
        GroupMonitor.removeGroupAnnouncement(groupId, announcementId);
        gameGroupRemoteHelper.removeGroupAnnouncement(groupId, announcementId, callback);
    }

    @Override
    public void setGroupAnnouncement(String groupId, String announcementId, String title, String content, BooleanCallback callback) {
        GroupMonitor.setGroupAnnouncement(groupId, announcementId);
        gameGroupRemoteHelper.setGroupAnnouncement(groupId, announcementId, title, content, callback);
    }

    @Override
    public void setGroupExtensions(String groupId, Map<String, Object> map, BooleanCallback callback) {
        GroupMonitor.setGroupExtensions(groupId);
        // Only groupId is recorded; the map is passed to the helper alone.
        gameGroupRemoteHelper.setGroupExtensions(groupId, map, callback);
    }

    @Override
    public void removeGroupExtensions(String groupId, List<String> keys, BooleanCallback callback) {
        // Unlike setGroupExtensions, removal is not recorded with GroupMonitor before delegating.
        gameGroupRemoteHelper.removeGroupExtensions(groupId, keys, callback);
    }

    @Override
    public void quitGroup(String groupId, BooleanCallback callback) {
        // The quit is recorded before the leave request is built.
        GroupMonitor.quitGroup(groupId);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService pubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        AIMPubGroupLeave param = new AIMPubGroupLeave();
        // Leaving needs a parameter object holding the conversation id; dismiss below takes
        // groupId directly.
        param.appCid = groupId;
        pubGroupService.leave(param, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                // Success carries no data; the caller only learns that the leave finished.
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                PassMonitor.quitGroupFail(groupId, dpsError.code, dpsError.developerMessage);
                // Code and reason pass to the caller unchanged after the monitor report.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void dismissGroup(String groupId, BooleanCallback callback) {
        // The dismissal is recorded before the request is sent.
        GroupMonitor.dismissGroup(groupId);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // The dismiss call takes groupId directly rather than a parameter object.
        aimPubGroupService.dismiss(groupId, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                PassMonitor.dismissGroupFail(groupId, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void silenceAll(String groupId, boolean silence, BooleanCallback callback) {
        GroupMonitor.silenceAll(groupId, silence);
        // Not declared final, but it is never reassigned, so the anonymous listeners below can
        // capture it.
        BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // The same parameter serves both directions; only the service method differs.
        AIMPubGroupUpdateSilenceAll param = new AIMPubGroupUpdateSilenceAll();
        param.appCid = groupId;
        // true calls silenceAll, false calls cancelSilenceAll. Both failure paths report through
        // silenceAllFail with the silence flag, so the monitor can tell them apart.
        if (silence) {
            aimPubGroupService.silenceAll(param, new AIMGroupUpdateListener() {
                @Override
                public void onSuccess() {
                    callbackProxy.onSuccess();
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    PassMonitor.silenceAllFail(groupId, silence, dpsError.code, dpsError.developerMessage);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }
            });
        } else {
            // Same handling as the silence branch, but lifts the group-wide mute.
            aimPubGroupService.cancelSilenceAll(param, new AIMGroupUpdateListener() {
                @Override
                public void onSuccess() {
                    callbackProxy.onSuccess();
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    PassMonitor.silenceAllFail(groupId, silence, dpsError.code, dpsError.developerMessage);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }
            });
        }
    }

    @Override
    public void addSilencedBlacklist(String groupId, List<MemberParam> members, long duration, BooleanCallback callback) {
        // The four silence-list methods only log here; none of them records with GroupMonitor or
        // reports failures to PassMonitor.
        IMLog.d(TAG, "addSilencedBlacklist() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        AIMPubGroupUpdateSilencedBlackList param = new AIMPubGroupUpdateSilencedBlackList();
        param.appCid = groupId;
        // The duration is passed to the service unchanged.
        param.duration = duration;
        param.members = new ArrayList<>();
        // members must not be null; each becomes a user info carrying only uid and nickname.
        for (MemberParam member : members) {
            AIMPubGroupUserInfo userInfo = new AIMPubGroupUserInfo();
            userInfo.uid = member.appUid;
            userInfo.nickName = member.nick;
            param.members.add(userInfo);
        }
        aimPubGroupService.addSilencedBlacklist(param, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure goes to the caller with no monitor report.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void removeSilencedBlacklist(String groupId, List<MemberParam> members, BooleanCallback callback) {
        IMLog.d(TAG, "removeSilencedBlacklist() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // Removing from the blacklist reuses the blacklist parameter type but never sets duration.
        AIMPubGroupUpdateSilencedBlackList param = new AIMPubGroupUpdateSilencedBlackList();
        param.appCid = groupId;
        param.members = new ArrayList<>();
        // members must not be null; only uid and nickname are copied.
        for (MemberParam member : members) {
            AIMPubGroupUserInfo userInfo = new AIMPubGroupUserInfo();
            userInfo.uid = member.appUid;
            userInfo.nickName = member.nick;
            param.members.add(userInfo);
        }
        aimPubGroupService.removeSilencedBlacklist(param, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure goes to the caller with no monitor report.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void addSilencedWhitelist(String groupId, List<MemberParam> members, BooleanCallback callback) {
        IMLog.d(TAG, "addSilencedWhitelist() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // The whitelist methods build their parameter the same way as the blacklist ones, without
        // a duration.
        AIMPubGroupUpdateSilencedWhiteList param = new AIMPubGroupUpdateSilencedWhiteList();
        param.appCid = groupId;
        param.members = new ArrayList<>();
        // members must not be null; only uid and nickname are copied.
        for (MemberParam member : members) {
            AIMPubGroupUserInfo userInfo = new AIMPubGroupUserInfo();
            userInfo.uid = member.appUid;
            userInfo.nickName = member.nick;
            param.members.add(userInfo);
        }
        aimPubGroupService.addSilencedWhitelist(param, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure goes to the caller with no monitor report.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void removeSilencedWhitelist(String groupId, List<MemberParam> members, BooleanCallback callback) {
        IMLog.d(TAG, "removeSilencedWhitelist() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // Same parameter shape as addSilencedWhitelist, sent to the removal call instead.
        AIMPubGroupUpdateSilencedWhiteList param = new AIMPubGroupUpdateSilencedWhiteList();
        param.appCid = groupId;
        param.members = new ArrayList<>();
        // members must not be null; only uid and nickname are copied.
        for (MemberParam member : members) {
            AIMPubGroupUserInfo userInfo = new AIMPubGroupUserInfo();
            userInfo.uid = member.appUid;
            userInfo.nickName = member.nick;
            param.members.add(userInfo);
        }
        aimPubGroupService.removeSilencedWhitelist(param, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure goes to the caller with no monitor report.
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void getSilencedInfo(final String groupId, final IDataCallback<List<GroupMember>> callback) {
        // The log text uses the name getGroupMuteMembers, which differs from this method's name;
        // search logs by that text.
        IMLog.d(TAG, "getGroupMuteMembers() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        aimPubGroupService.getSilencedInfo(groupId, new AIMPubGroupGetSilencedInfoListener() {
            @Override
            public void onSuccess(AIMPubGroupSilencedInfo aimPubGroupSilencedInfo) {
                // Only blacklistInfo entries are turned into GroupMembers, each converted with
                // groupId. Other fields of the silenced info are not returned.
                List<GroupMember> list = new ArrayList<>();
                for (AIMPubGroupSilencedBlackListMemberInfo info : aimPubGroupSilencedInfo.blacklistInfo) {
                    list.add(DingGroupConverter.convert2GroupMember(groupId, info));
                }
                callbackProxy.onData(list);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Failure goes to the monitor under the mute-members name, then to the caller.
                PassMonitor.getGroupMuteMembers(groupId, dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void getMyGroups(final IDataCallback<List<GroupInfo>> callback) {
        DataCallbackProxy callbackProxy = new DataCallbackProxy<>(
                MainLooperHandler.instance(),
                callback
        );
        AIMPubConvService pubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        // Lists local conversations starting at offset 0 with 1000 as the second argument; nothing
        // is fetched from the server here.
        pubConvService.listLocalConversationsWithOffset(0, 1000, new AIMPubConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubConversation> aimPubConversations) {
                List<GroupInfo> groupInfos = new ArrayList<>();
                for (AIMPubConversation conv : aimPubConversations) {
                    // Only group conversations are kept; other conversation types in the local
                    // list are skipped.
                    if (conv.type ==  AIMConvType.CONV_TYPE_GROUP) {
                        groupInfos.add(DingGroupConverter.convert2GroupInfo(uid, conv));
                    }
                }
                // A list with no group conversations still succeeds, as an empty list.
                callbackProxy.onData(groupInfos);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                PassMonitor.getMyGroupsFail(dpsError.code, dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    /**
     * Nothing is set up at creation; listener registration waits for onLogin.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onLogin() {
        // The module instance is looked up at login, so it must already exist for uid when onLogin
        // runs.
        AIMPubGroupService aimPubGroupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        AIMPubConvService aimPubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        // The one proxy is registered for four event kinds; clear removes the same four
        // registrations.
        aimPubGroupService.addGroupChangeListener(proxy);
        aimPubGroupService.addGroupMemberChangeListener(proxy);
        aimPubConvService.addConvChangeListener(proxy);
        aimPubConvService.addConvListListener(proxy);
    }

    @Override
    public void onLogout() {
        // Logout detaches the proxy and drops all simple listeners, so callers must add them again
        // after the next login.
        clear();
    }

    @Override
    public void onDestroy() {
        // Runs the same clear as logout; if both run, the removals simply run twice.
        clear();
    }

    /**
     * Unlike onLogin, null-checks each service before removing, so it can run when a service is
     * unavailable.
     */
    private void clear() {
        AIMPubGroupService groupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        if (groupService != null) {
            groupService.removeGroupChangeListener(proxy);
            groupService.removeGroupMemberChangeListener(proxy);
        }
        if (convService != null) {
            convService.removeConvChangeListener(proxy);
            convService.removeConvListListener(proxy);
        }
        // Runs even when both services are null, so registered SimpleGroupListeners are always
        // released.
        proxy.clearAllSimpleGroupListener();
    }
}
