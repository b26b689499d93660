/*
 * Turns kick-off and unbind push messages into KickOffListener callbacks. The constructor sets up
 * a UccServiceFactory whose onCreate produces a service for a user id from the environment
 * settings and a token provider backed by MemberRemoteRepository. registerKickOffListener obtains
 * and connects such a service and gives it a receiver keyed by IEU_MEMBER_PUSH that dispatches on
 * each JSON payload's pushType. unRegisterKickOffListener passes the same key to the service's b
 * method, then shuts the service down through the factory. When Env.getInstance().isBibi() is
 * true, the constructor and both methods return early.
 */
package cn.selberix.ieu.member.impl;

import android.text.TextUtils;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.export.dependencies.IPush;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.core.repository.MemberRemoteRepository;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ucc.core.export.constants.EnvType;
import cn.selberix.ucc.core.export.dependencies.ITokenProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import f0.a_2;
import f0.b_2;

import java.nio.charset.StandardCharsets;

import s0.e_2;

public class UccPush implements IPush {
    private static final String TAG = "M-Sdk";
    private final Env env;
    private MemberRemoteRepository remoteRepository;
    /**
     * Service made by the most recent register call; it is read and replaced only inside
     * synchronized (this) blocks.
     */
    private a_2 currentUccService;
    private UccServiceFactory uccServiceFactory;

    public UccPush(Env env) {
        this.env = env;
        // Returning here leaves remoteRepository and uccServiceFactory null; register and
        // unregister make the same check before they use them.
        if (Env.getInstance().isBibi()) {
            return;
        }
        this.remoteRepository = new MemberRemoteRepository(env);
        this.uccServiceFactory = new UccServiceFactory() {
            @Override
            public a_2 onCreate(String uid) {
                // DAILY and PRE map to the matching push environment types, and any other value
                // stays PROD.
                EnvType envType = EnvType.PROD;
                switch (env.envType) {
                    case DAILY:
                        envType = EnvType.DAILY;
                        break;
                    case PRE:
                        envType = EnvType.PRE;
                        break;
                }
                b_2.b(new e_2(env.isDebug));
                return new b_2.a_2(
                        env.app,
                        envType,
                        env.utdId,
                        env.uccAppId,
                        d1.b_2.b(uid).toLowerCase(),
                        new ITokenProvider() {
                            @Override
                            public void fetchToken(final r0.b_2<ITokenProvider.Token> dataCallback) {
                                remoteRepository.queryPushToken(
                                        new IDataCallback<String>() {
                                            @Override
                                            public void onData(String data) {
                                                // Expects a JSON body with token and expiredTime. A
                                                // null parse result is uploaded with the raw data
                                                // and the biz id, then reported to the caller as
                                                // error -1.
                                                JSONObject jsonObject = JSON.parseObject(data);
                                                if (jsonObject == null) {
                                                    MemberLogBuilder.make("query_token_json_null")
                                                            .put("a1", data)
                                                            .put("a2", env.bizId)
                                                            .uploadNow();
                                                    dataCallback.onError(-1, "query push token is null");
                                                    return;
                                                }
                                                dataCallback.onData(new Token(jsonObject.getString("token"),
                                                        jsonObject.getLong("expiredTime")));
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg, Object... args) {
                                                // The repository's errorCode is dropped; the token
                                                // provider reports code -1 with only the message.
                                                dataCallback.onError(-1, errorMsg);
                                            }
                                        }
                                );
                            }
                        }
                ).a();
            }

            @Override
            public void onDestroy(String uid, a_2 service) {
                service.shutdown();
            }
        };
    }

    @Override
    public void registerKickOffListener(final String uid, final KickOffListener listener) {
        if (Env.getInstance().isBibi()) {
            return;
        }
        synchronized (UccPush.this) {
            // Each call asks the factory for a new service and replaces currentUccService with it;
            // connect is called only when the service reports it is not connected.
            currentUccService = this.uccServiceFactory.onCreate(uid);
            if (!currentUccService.isConnected()) {
                currentUccService.connect();
            }
            currentUccService.a("IEU_MEMBER_PUSH", new v0.a_2() {
                @Override
                public void onReceiveData(byte[] bytes) {
                    // Null payloads are ignored; any other payload is decoded as UTF-8 and parsed
                    // as JSON.
                    if (bytes == null) {
                        return;
                    }
                    String str = new String(bytes, StandardCharsets.UTF_8);
                    MLog.d(TAG, str);
                    JSONObject jsonObject = JSON.parseObject(str);
                    String pushType = jsonObject.getString("pushType");
                    String pushTips = jsonObject.getString("pushTips");
                    // pushType is matched case-insensitively; any value other than kick_off or
                    // on_unbind is only written to the debug log.
                    if ("kick_off".equalsIgnoreCase(pushType)) {
                        MemberLogBuilder.make("kickoff")
                                .put("a1", str)
                                .put("a2", env.bizId)
                                .uploadNow();
                        // With a null listener, only the event upload happens.
                        if (listener != null) {
                            listener.onKickOff(uid, pushTips);
                        }
                    } else if ("on_unbind".equalsIgnoreCase(pushType)) {
                        MemberLogBuilder.make("on_unbind")
                                .put("a1", str)
                                .put("a2", env.bizId)
                                .uploadNow();

                        // pushTips may carry "<tips>@<unbind type>"
                        String unBindType = "jiuyou";
                        // Example: pushTips "Logged out@foo" gives tips "Logged out" and type
                        // "foo". "a@b@c" or text without @ keeps the whole tips and the default
                        // type. Null or empty tips become an empty string with the default type.
                        if (!TextUtils.isEmpty(pushTips)) {
                            String[] split = pushTips.split("@");
                            if (split.length == 2) {
                                unBindType = split[1];
                                pushTips = split[0];
                            }
                        } else {
                            pushTips = "";
                        }
                        if (listener != null) {
                            listener.onUnbind(pushTips, unBindType);
                        }
                    }
                }

                @Override
                public void onReceiveReq(String s, byte[] bytes) {

                }
            });
        }
    }

    /**
     * Creates the service for a user id and disposes of it later; the constructor's anonymous
     * implementation calls shutdown in onDestroy.
     */
    public interface UccServiceFactory {
        a_2 onCreate(String uid);

        void onDestroy(String uid, a_2 uccService);
    }

    @Override
    public void unRegisterKickOffListener(String uid, KickOffListener listener) {
        if (Env.getInstance().isBibi()) {
            return;
        }
        synchronized (UccPush.this) {
            // If register was never called, there is no service and nothing is released.
            if (currentUccService != null) {
                currentUccService.b("IEU_MEMBER_PUSH");
                this.uccServiceFactory.onDestroy(uid, currentUccService);
            }
        }
    }
}
