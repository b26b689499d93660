/*
 * Wraps IM server endpoints for watching and unwatching a conversation, fetching pages of topic
 * reply messages, recalling messages, switching a message attribute and reading a user's global
 * mute info. Each public method builds an NgRequest with the IM pass from NetworkComponent and
 * sends it through the shared NgHttpClient. It then turns the outcome into onSuccess, onData or
 * onError on the caller's callback. Three methods first ask the ServiceManager for IUserModule and
 * stop with error 901 when no user is logged in. The watch calls and the login failures post their
 * results through MainLooperHandler, while the other paths call back from inside the network
 * callback.
 */
package cn.gardero.im.core.message;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.forbidAccess.ForbidAccessResponse;
import cn.gardero.im.core.util.JsonUtil;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.api.IUserModule;
import cn.gardero.netadapter.protocal.model.PageResult;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import e1.NgDataCallback;
import e1.NgCallback;
import e1.NgHttpClient;

import g1.NgRequest;
import g1.NgResponse;

import java.util.List;

/**
 * Holds no mutable state, and each call sends at most one request, so an instance can be reused
 * freely.
 */
public class GameMessageRemoteHelper {

    /**
     * Endpoint paths for the watch and unwatch calls; both requests send the same two fields named
     * below.
     */
    private static final String API_JOIN_WATCHING = "cs/app/imMsg.joinWatching";
    private static final String API_QUIT_WATCHING = "cs/app/imMsg.quitWatching";

    private static final String FIELD_CHAT_TYPE = "chatType";
    private static final String FIELD_TARGET_ID = "targetId";

    /**
     * Used only to look up IUserModule for the login checks before the topic, recall and attribute
     * requests.
     */
    private final ServiceManager serviceManager;

    public GameMessageRemoteHelper(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * 用户加入会话
     */
    public void joinWatchingConversation(ConversationIdentity identity, final BooleanCallback callback) {
        // identity must be non-null, since its chat type and target id are read straight into the
        // request.
        NgRequest request = new NgRequest(API_JOIN_WATCHING).u(NetworkComponent.getInstance().getImPass())
                .p(FIELD_CHAT_TYPE, identity.getChatType())
                .q(FIELD_TARGET_ID, identity.getTargetId());
        NgHttpClient.e().d(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse response) {
                // When response.g() holds, success is posted through MainLooperHandler; otherwise
                // the error carries response.b() as the code and the response's string form as the
                // message.
                if (response.g()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check runs inside the posted task, so a null callback only
                            // means the result is dropped.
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
                                callback.onError(response.b(), "" + response);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 拉取话题消息详情
     */
    public void loadTopicMessageDetail(String msgId, int page, int pageSize,
                                       final IDataCallback<TopicMessageDetailResponse> callback) {
        // A missing IUserModule is treated the same as a logged-out user, and no request is sent.
        IUserModule userComponent = serviceManager.getService(IUserModule.class);
        if (userComponent == null || !userComponent.isLogin()) {
            // The error is posted through MainLooperHandler rather than invoked inline.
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

        // Adapts the network callback: data passes through as-is, and any failure becomes error
        // 900 with the server message, dropping the string failure code.
        NgDataCallback<TopicMessageDetailResponse> listCallback =
                new NgDataCallback<TopicMessageDetailResponse>() {
                    @Override
                    public void onSuccess(TopicMessageDetailResponse data) {
                        if (null != callback) {
                            callback.onData(data);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (null != callback) {
                            callback.onError(900, message);
                        }
                    }
                };

        // page and pageSize are forwarded unchanged; no range check is made here, so paging limits
        // are left to the server.
        NgRequest request = new NgRequest("cs/app/imMsg.listReferMsg").u(NetworkComponent.getInstance().getImPass())
                .q("msgId", msgId)
                .p("page", page)
                .p("pageSize", pageSize);
        NgHttpClient.e().d(request, listCallback);
    }

    /**
     * 用户退出会话
     */
    public void quitWatchingConversation(ConversationIdentity identity, final BooleanCallback callback) {
        // Mirrors joinWatchingConversation with the quit endpoint; result delivery and error codes
        // are identical.
        NgRequest request = new NgRequest(API_QUIT_WATCHING).u(NetworkComponent.getInstance().getImPass())
                .p(FIELD_CHAT_TYPE, identity.getChatType())
                .q(FIELD_TARGET_ID, identity.getTargetId());
        NgHttpClient.e().d(request, new NgCallback() {
            @Override
            public void onComplete(final NgResponse response) {
                if (response.g()) {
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
                                callback.onError(response.b(), "" + response);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 撤回消息
     */
    public void recallMessage(String appCid, List<String> paasMsgIds, String operator, int recallType, final BooleanCallback callback) {
        // Same login gate as the topic request: a missing module or logged-out user yields error
        // 901 and no request.
        IUserModule userComponent = serviceManager.getService(IUserModule.class);
        if (userComponent == null || !userComponent.isLogin()) {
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
        // The ids are added into a fresh JSONArray so they go into the request as one array field.
        JSONArray paasMsgIdArray = new JSONArray();
        paasMsgIdArray.addAll(paasMsgIds);
        NgRequest request = new NgRequest("cs/app/imMsg.recallMsg").u(NetworkComponent.getInstance().getImPass())
                .q("appCid", appCid)
                .n("paasMsgIds", paasMsgIdArray)
                .q("operator", operator);
        // Integer.MIN_VALUE 表示不传撤回类型
        if (recallType != Integer.MIN_VALUE) {
            // For example, recallType 2 adds recallType=2, while Integer.MIN_VALUE leaves the
            // field out entirely.
            request.p("recallType", recallType);
        }

        // Unlike the watch calls, results here are delivered directly in this callback, not posted
        // to MainLooperHandler.
        NgHttpClient.e().d(request, new NgCallback() {
            @Override
            public void onComplete(NgResponse response) {
                // Any response for which g() is false ends as error 900 before the body is read.
                if (!response.g()) {
                    if (null != callback) {
                        callback.onError(900, "" + response);
                    }
                    return;
                }
                // Only the first entry of details decides the outcome, even when several ids were
                // sent.
                JSONArray resultArray = response.c().getJSONArray("details");
                boolean success = false;
                // Success needs a non-empty details array whose first element exists and has no
                // code key. For example, details [{}] succeeds and [{"code":1}] fails, while a
                // missing or empty details array fails with "network fail".
                if (resultArray != null && !resultArray.isEmpty() && resultArray.get(0) != null) {
                    JSONObject json = resultArray.getJSONObject(0);
                    success = !json.containsKey("code");
                }
                if (success) {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onError(900, "network fail");
                    }
                }
            }
        });
    }

    /**
     * Sends an attribute change for one message, using the conversation's target id as appCid;
     * attrName and attrIcon may be null and are stored as given. op is forwarded unchanged, and
     * the server's String reply goes to onData. Failures become 900, and a logged-out user gets
     * 901 through MainLooperHandler.
     */
    public void switchMessageAttribute(ConversationIdentity conversationIdentity, String paasMsgId, int op, @NonNull String attrId,
                                       @Nullable String attrName, @Nullable String attrIcon,
                                       @NonNull final IDataCallback<String> callback) {
        IUserModule userComponent = serviceManager.getService(IUserModule.class);
        if (userComponent == null || !userComponent.isLogin()) {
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
        // The three attribute fields travel as one nested object rather than as top-level request
        // fields.
        JSONObject attribute = new JSONObject();
        attribute.put("attributeId", attrId);
        attribute.put("attributeName", attrName);
        attribute.put("attributeIcon", attrIcon);

        NgRequest request = new NgRequest("cs/app/imMsg.attribute").u(NetworkComponent.getInstance().getImPass())
                .q("paasMsgId", paasMsgId)
                .q("appCid", conversationIdentity.getTargetId())
                .o("attribute", attribute)
                .p("op", op);
        NgHttpClient.e().d(request, new NgDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (null != callback) {
                    callback.onData(data);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (null != callback) {
                    callback.onError(900, message);
                }
            }
        });
    }

    /**
     * 全局禁言信息
     * forbidAccessType 传入类型
     */
    public void userGlobalForbidAccess(String imUid, int forbidAccessType, final IDataCallback<ForbidAccessResponse> callback) {
        // forbidAccessType and imUid are forwarded as-is, and unlike the recall and attribute
        // calls there is no login check before sending.
        NgRequest request = new NgRequest("/cs/app/userGlobalForbidAccess.get").u(NetworkComponent.getInstance().getImPass())
                .p("forbidAccessType", forbidAccessType)
                .q("appUid", imUid);
        // The body arrives as a JSONObject, and forbidAccessInfo is read from it with getString,
        // so JsonUtil parses that field from its text form.
        NgHttpClient.e().d(request, new NgDataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ForbidAccessResponse forbidAccessInfo = null;
                // A null body leaves forbidAccessInfo null, yet onData still runs with null, so
                // callers must accept a null result on the success path.
                if (data != null) {
                    forbidAccessInfo = JsonUtil.parseObject(data.getString("forbidAccessInfo"), ForbidAccessResponse.class);
                }
                if (null != callback) {
                    callback.onData(forbidAccessInfo);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (null != callback) {
                    callback.onError(900, message);
                }
            }
        });
    }

    @Keep
    public static class TopicMessageDetailResponse extends PageResult<String> {

        /**
         * Returns the parent's list unchanged, typed as a list of strings.
         */
        @Override
        public List<String> getList() {
            return super.getList();
        }
    }
}
