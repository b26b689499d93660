/*
 * Sends group-management requests to a remote service and reports each outcome through a
 * caller-supplied callback. The requests cover nickname, title, icon, joining, member role,
 * announcements, extension fields and group creation. Every group operation first fetches
 * IUserModule from the injected ServiceManager, and when it is absent or not logged in, posts
 * error code 901 and returns without any network call. Otherwise it builds a request with
 * create(), which stamps the IM pass and API name, adds its parameters and hands it to the
 * NetworkClient singleton. NgCallback results are posted through MainLooperHandler as onSuccess or
 * onError with the server code, while ResultCallback results yield a parsed object or the fixed
 * code 900.
 */
package cn.gardero.im.group;

import androidx.annotation.Keep;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.MemberParam;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.api.IUserModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import e1.ResultCallback;
import e1.NetworkClient;
import e1.NgCallback;

import g1.NgRequest;
import g1.NgResponse;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 游戏群远程帮助类
 */
public class GameGroupRemoteHelper {
    /**
     * Log tag shared by every IMLog call in this class, including the one inside create().
     */
    private static final String TAG = "GameGroupRemoteHelper";
    /**
     * The only state the helper holds; it is queried on every operation rather than caching
     * IUserModule, so a login or logout between calls is seen by the next request.
     */
    private final ServiceManager serviceManager;

    /**
     * The helper is bound to one ServiceManager for its lifetime; all login checks go through it.
     */
    public GameGroupRemoteHelper(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    //修改群昵称
    public void modifyGroupAlias(String groupId, String alias, BooleanCallback callback) {
        // Looked up fresh each time, so the check reflects the current login state rather than the
        // state at construction.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        // A missing module is treated the same as a logged-out user, and both produce code 901 so
        // callers can tell this apart from server failures.
        if (userModule == null || !userModule.isLogin()) {
            // Even this early failure is posted rather than called inline, so the caller always
            // receives the result later through MainLooperHandler, the same way as on the network
            // path.
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            // Returning here guarantees no request is built or sent while logged out.
            return;
        }
        // Logs the call arguments at debug level, including the callback's identity, before the
        // request is built.
        IMLog.d(TAG, "modifyGroupAlias() called with: " +
                "groupId = [" + groupId + "], " +
                "alias = [" + alias + "], " +
                "callback = [" + callback + "]");
        // create() supplies the pass and API name; groupId travels as paasGroupId and the new
        // alias as nick.
        NgRequest request = create("cs/app/groupMember.setNick")
                .param("paasGroupId", groupId)
                .param("nick", alias)
                ;

        // Execution is asynchronous; this method returns immediately and the callback fires only
        // after onComplete.
        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Success is decided solely by the response's isSuccess flag; no body data is read
                // on either branch.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The server code is forwarded unchanged, and prefixing with an
                                // empty string turns the whole response into its toString form as
                                // the message, which is safe even if that text is null.
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //修改群名
    public void modifyGroupName(String groupId, String title, BooleanCallback callback) {
        // Same login gate as the other operations; a null module or logged-out user yields 901
        // through MainLooperHandler.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        IMLog.d(TAG, "modifyGroupName() called with: " +
                "groupId = [" + groupId + "], " +
                "alias = [" + title + "], " +
                "callback = [" + callback + "]");
        // The new name is sent under the title key against the paasGroupId, using the
        // group.setTitle API.
        NgRequest request = create("cs/app/group.setTitle")
                .param("paasGroupId", groupId)
                .param("title", title)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Only isSuccess decides the branch; callers get no response data on success.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // On failure the response's code and its string form become the
                                // error code and message.
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //创建游戏群remote
    public void createGroup(String groupName, String mediaId, int groupType, List<MemberParam> memberIds, IDataCallback<String> callback) {
        // Group creation uses the same login gate, but its callback type is IDataCallback so
        // success carries a value rather than a bare acknowledgement.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        IMLog.d(TAG, "createGroup() called with: " +
                " groupName = [" + groupName + "], " +
                "mediaId = [" + mediaId + "], " +
                "groupType = [" + groupType + "], " +
                "memberIds = [" + JSON.parse(JSON.toJSONString(memberIds)) + "], " +
                "callback = [" + callback + "]");
        // The request carries the group type as an integer, a title, a mediaId and the member
        // list.
        NgRequest request = create("cs/app/group.create")
                .paramInt("type", groupType)
                .param("uuid", UUID.randomUUID().toString())
                .param("title", groupName)
                .param("mediaId", mediaId)
                .paramArray("members", (JSONArray) JSON.toJSON(memberIds));

        // ResultCallback parses the response into CreateGroupResult, so success and failure arrive
        // as separate methods rather than one onComplete.
        NetworkClient.getInstance().execute(request, new ResultCallback<CreateGroupResult>() {
            @Override
            public void onSuccess(final CreateGroupResult groupResult) {
                // The success path is logged at error level using CreateGroupResult.toString,
                // which prints both ids.
                IMLog.e(TAG, "createGroup onSuccess createGroupResult = " + groupResult);

                // Only the string paasGroupId is returned to the caller; the numeric groupId
                // parsed alongside it is not passed on. Unlike the NgCallback methods, this is
                // called directly, not posted through MainLooperHandler.
                callback.onData(groupResult.paasGroupId);
            }

            @Override
            public void onFailure(String dpsError, String errorMsg) {
                // Both the dpsError string and the message are logged here, but only the message
                // reaches the caller.
                IMLog.e(TAG, "createGroup onFailure dpsError = " + dpsError + ", " + errorMsg);
                // All creation failures collapse to code 900, so callers cannot read a server code
                // from this path.
                callback.onError(900, errorMsg);
            }
        });
    }

    //修改群头像
    public void modifyIcon(String groupId, String mediaId, BooleanCallback callback) {
        // Icon changes follow the same login gate and 901 error as the other operations.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // Unlike most operations here, no debug log of the arguments is written before the
        // request. The icon is referenced by mediaId against the paasGroupId.
        NgRequest request = create("cs/app/group.setIcon")
                .param("paasGroupId", groupId)
                .param("mediaId", mediaId)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Success and failure are both posted through MainLooperHandler, so the callback
                // never runs on the network client's callback thread directly.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The failure code comes from the response itself, not the fixed
                                // 900 used by ResultCallback-based methods.
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //加入群
    public void sendJoinGroupRequest(String groupId, Map<String, Object> params, BooleanCallback callback) {
        // Join requests share the login gate; a logged-out caller gets 901 without any request.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The params map is logged under the label reason, which is the same map sent as
        // extensions below.
        IMLog.d(TAG, "sendJoinGroupRequest() called with: " +
                "groupId = [" + groupId + "], " +
                "reason = [" + params + "], " +
                "callback = [" + callback + "]");
        // The caller's map is converted to a JSONObject and sent under extensions alongside the
        // paasGroupId.
        NgRequest request = create("cs/app/groupMember.join")
                .param("paasGroupId", groupId)
                .paramObject("extensions", (JSONObject) JSON.toJSON(params))
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Only isSuccess matters; the join response body is not inspected.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //设置群成员角色
    public void setGroupMemberRole(String groupId, int role, String memberId, BooleanCallback callback) {
        // Role changes share the login gate and 901 error.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The API takes a members array, so the single memberId is wrapped in a one-element
        // JSONArray; for example memberId "a" is sent as ["a"].
        JSONArray members = new JSONArray();
        members.add(memberId);
        // The role is sent as an integer; this method does not check which values are accepted.
        NgRequest request = create("cs/app/groupMember.setRole")
                .param("paasGroupId", groupId)
                .paramInt("role", role)
                .paramArray("members", members)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Success is acknowledged without data, through MainLooperHandler like the other
                // boolean operations.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //添加群公告
    public void addGroupAnnouncement(String groupId, String content, String ext, IDataCallback<String> callback) {
        // Creating an announcement shares the login gate; the 901 error is posted like the others.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The announcement body goes under content and the caller's ext string under ext, both
        // tied to the paasGroupId.
        NgRequest request = create("cs/app/groupNotice.create")
                .param("paasGroupId", groupId)
                .param("ext", ext)
                .param("content", content)
                ;

        // ResultCallback parses the reply as CreateAnnouncementResult so the new notice's id can
        // be returned.
        NetworkClient.getInstance().execute(request, new ResultCallback<CreateAnnouncementResult>() {
            @Override
            public void onSuccess(CreateAnnouncementResult createAnnouncementResult) {
                // The callback is null-checked here but invoked directly from the ResultCallback,
                // without posting through MainLooperHandler.
                if (callback != null) {
                    // The new noticeId is what setGroupAnnouncement, stickGroupAnnouncement and
                    // removeGroupAnnouncement later expect as their noticeId argument.
                    callback.onData(createAnnouncementResult.noticeId);
                }
            }

            @Override
            public void onFailure(String dpsError, String errorMsg) {
                if (callback != null) {
                    // As with group creation, any failure maps to code 900 and the dpsError string
                    // is dropped.
                    callback.onError(900, errorMsg);
                }
            }
        });
    }

    //设置群公告
    public void setGroupAnnouncement(String groupId, String noticeId, String content, String ext, BooleanCallback callback) {
        // Updating an announcement shares the login gate and 901 error.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The existing notice is addressed by paasGroupId plus noticeId, and content and ext are
        // both sent on each update.
        NgRequest request = create("cs/app/groupNotice.update")
                .param("paasGroupId", groupId)
                .param("noticeId", noticeId)
                .param("ext", ext)
                .param("content", content)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Only isSuccess decides the branch; the update's response body is ignored.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //置顶群公告
    public void stickGroupAnnouncement(String groupId, boolean stick, String noticeId, BooleanCallback callback) {
        // Sticking and unsticking share one method and the same login gate.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The boolean picks the API while the parameters stay the same: stick true sends
        // groupNotice.stick, stick false sends groupNotice.unstick, each with paasGroupId and
        // noticeId.
        NgRequest request = create(stick ? "cs/app/groupNotice.stick" : "cs/app/groupNotice.unstick")
                .param("paasGroupId", groupId)
                .param("noticeId", noticeId)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Either API reports the same way, acknowledged or failed with the server code.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //移除群公告
    public void removeGroupAnnouncement(String groupId, String noticeId, BooleanCallback callback) {
        // Removing an announcement shares the login gate and 901 error.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The notice is identified by paasGroupId and noticeId, the id returned by
        // addGroupAnnouncement.
        NgRequest request = create("cs/app/groupNotice.remove")
                .param("paasGroupId", groupId)
                .param("noticeId", noticeId)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Success carries no data; the callback just learns the removal was accepted.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //获取群公告
    public void getGroupAnnouncements(String paasGroupId, IDataCallback<List<GroupAnnouncement>> callback) {
        // Fetching announcements shares the login gate; the list callback then receives 901 and no
        // data.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // Only the paasGroupId is sent.
        NgRequest request = create("cs/app/groupNotice.getGroupNoticeList")
                .param("paasGroupId", paasGroupId);

        // The reply is parsed as GroupAnnouncementResult, whose notices list is the value handed
        // to the caller.
        NetworkClient.getInstance().execute(request, new ResultCallback<GroupAnnouncementResult>() {
            @Override
            public void onSuccess(final GroupAnnouncementResult groupAnnouncementResult) {
                // Unlike the other two ResultCallback-based methods, both outcomes here are posted
                // through MainLooperHandler before reaching the callback.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The notices list is passed through as parsed, without copying or
                            // filtering.
                            callback.onData(groupAnnouncementResult.notices);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String dpsError, final String errorMsg) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Failures map to code 900 with the client's message, matching the
                            // other ResultCallback-based methods.
                            callback.onError(900, errorMsg);
                        }
                    }
                });
            }
        });
    }

    //设置群拓展信息
    public void setGroupExtensions(String groupId, Map<String, Object> extensions, BooleanCallback callback) {
        // Setting extensions shares the login gate and 901 error.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // The caller's map is converted with fastjson and sent as the extensions object for the
        // group.
        NgRequest request = create("cs/app/group.setExtensions")
                .param("paasGroupId", groupId)
                .paramObject("extensions", (JSONObject) JSON.toJSON(extensions))
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // Only isSuccess decides the branch; no updated extension data is returned.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }

    //移除群拓展字段
    public void removeGroupExtensions(String groupId, List<String> extensionKeys, BooleanCallback callback) {
        // Removing extensions shares the login gate and 901 error.
        IUserModule userModule = serviceManager.getService(IUserModule.class);
        if (userModule == null || !userModule.isLogin()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(901, "user is not login");
                    }
                }
            });
            return;
        }
        // Only the keys are sent, as a list under extensions, to the group.removeExtensions API.
        NgRequest request = create("cs/app/group.removeExtensions")
                .param("paasGroupId", groupId)
                .paramList("extensions", extensionKeys)
                ;

        NetworkClient.getInstance().execute(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse ngResponse) {
                // The result is reported the same way as every other boolean operation in this
                // class.
                if (ngResponse.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ngResponse.getCode(), "" + ngResponse);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Every request in this class starts here: the builder gets the IM pass from NetworkComponent
     * at call time and the API name, and callers then chain their param calls onto the returned
     * request.
     */
    public NgRequest create(String apiName) {
        IMLog.d(TAG, "create() called with: apiName = [" + apiName + "]");
        // Because the pass is read on each call, a pass that changes during the session is picked
        // up by the next request without rebuilding the helper.
        return NgRequest.builder()
                .pass(NetworkComponent.getInstance().getImPass())
                .api(apiName);
    }

    @Keep
    public static class CreateGroupResult {
        /**
         * The string id handed back to createGroup's callback and used as paasGroupId in the other
         * requests.
         */
        public String paasGroupId;
        /**
         * A numeric id parsed alongside paasGroupId; createGroup only logs it through toString.
         */
        public long groupId;

        @Override
        public String toString() {
            return "CreateGroupResult{" +
                    "groupId=" + groupId +
                    ", paasGroupId='" + paasGroupId + '\'' +
                    '}';
        }
    }
}
