/*
 * Boots the member login stack at startup. init runs four steps in a fixed order: the core login
 * SDK with its broadcast receiver, the third-party binding SDK, the RPVerify SDK with its
 * uploader, and then the custom login UI. Each SDK step maps env.envType to its own environment
 * enum, with PRE and DAILY handled explicitly and any other value falling back to the online
 * value. Results of the background one-key phone checks are written into the EnvironmentSettings
 * singleton. The binding SDK's token provider forwards requests to MemberRemoteRepository and
 * posts each answer back through MainThreadHandler.
 */
package cn.selberix.ieu.member.core.init;

import android.content.BroadcastReceiver;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.tools.looper.MainThreadHandler;
import cn.selberix.ieu.member.base.util.AppSigningHelper;
import cn.selberix.ieu.member.config.EnvironmentSettings;
import cn.selberix.ieu.member.core.DefaultDataProvider;
import cn.selberix.ieu.member.core.repository.MemberRemoteRepository;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.CustomOneKeyLoginFragment;
import cn.selberix.ieu.member.ui.CustomRecommendLoginFragment;
import cn.selberix.ieu.member.ui.CustomRegisterFragment;
import cn.selberix.ieu.member.ui.GuideUserLoginFragment;
import cn.selberix.ieu.member.ui.LoginByPasswordFragment;
import cn.selberix.ieu.member.ui.LoginByPhoneFragment;
import cn.selberix.ieu.member.ui.dialog.CustomDialogHelper;
import cn.selberix.ieu.member.ui.dialog.CustomDialogHelperForPP;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.coordinator.Coordinator;
import com.ali.user.mobile.service.NumberAuthService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.mtop.MtopWVPluginRegister;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

public class HavanaInitHelper {

    private static final String TAG = "M-Sdk";

    /**
     * The steps run one after another on the caller's thread. Because initHavana comes first,
     * Login.init has already run by the time the binding SDK's success callback reads
     * Login.getExtJson. The receiver is registered for login broadcasts, and remoteRepository
     * backs the token provider.
     */
    public static void init(final Env env, BroadcastReceiver receiver, MemberRemoteRepository remoteRepository) {
        MLog.d(TAG, "init Havana sdk start.");
        initHavana(env, receiver);
        initThirdPartBind(env, remoteRepository);
        initRPVerify(env);
        initCustomUI();
    }

    /**
     * Builds a single LoginApprearanceExtensions object that swaps in the app's own fragments for
     * password login, phone login, register, one-key and recommend login. It then installs that
     * object globally as the last step.
     */
    private static void initCustomUI() {
        LoginApprearanceExtensions extension = new LoginApprearanceExtensions();
        extension.setFullyCustomizeLoginFragment(LoginByPasswordFragment.class);
        extension.setFullyCustomizeMobileLoginFragment(LoginByPhoneFragment.class);
        extension.setFullyCustomizeMobileRegisterFragment(CustomRegisterFragment.class);
        extension.setFullyCustomizedOneKeyLoginFragment(CustomOneKeyLoginFragment.class);
        extension.setFullyCustomizedRecommendLoginFragment(CustomRecommendLoginFragment.class);
        // The guide fragment is replaced only when isJiaoyimao is true; in every other case no
        // guide fragment is set here.
        if (Env.getInstance().isJiaoyimao()) {
            extension.setFullyCustomizeGuideFragment(GuideUserLoginFragment.class);
        }
        // Exactly one dialog helper is chosen: the PP variant when isPPGame is true, and the
        // default CustomDialogHelper otherwise.
        if (Env.getInstance().isPPGame()) {
            extension.setDialogHelper(CustomDialogHelperForPP.class);
        } else {
            extension.setDialogHelper(CustomDialogHelper.class);
        }
        extension.setNeedCountryModule(false);
        extension.setNeedToolbar(false);
        extension.setUccHelper(UCCImpl.class);
        AliUserLogin.setLoginAppreanceExtions(extension);
    }

    /**
     * Maps env.envType to LoginEnvType (PRE to PRE, DAILY to DEV, anything else to ONLINE) and
     * initialises the login SDK and its status. It then registers the receiver. When a
     * NumberAuthService exists, it hands the one-key phone checks to Coordinator.execute.
     */
    private static void initHavana(final Env env, BroadcastReceiver receiver) {
        long start = System.currentTimeMillis();
        LoginEnvType type;
        switch (env.envType) {
            case PRE:
                type = LoginEnvType.PRE;
                break;
            case DAILY:
                type = LoginEnvType.DEV;
                break;
            default:
                type = LoginEnvType.ONLINE;
                break;
        }
        DefaultDataProvider dataProvider = new DefaultDataProvider(env);
        dataProvider.setNeedCleanSessonCookie(false);
        Login.init(env.app, env.ttid, env.appVersion, type, dataProvider);
        LoginStatus.init(env.app);
        // Registration comes after Login.init and LoginStatus.init, so the receiver attaches to an
        // already initialised login stack.
        LoginBroadcastHelper.registerLoginReceiver(env.app, receiver);

        //检查免密登录环境
        if (ServiceFactory.getService(NumberAuthService.class) != null) {
            // The service is looked up again inside the task; the null check above only decides
            // whether the task is scheduled at all.
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    ServiceFactory.getService(NumberAuthService.class).preFecth();
                    MLog.d(TAG, "LoginPhoneInfo checkEnvAvailable start.");
                    // The start event carries the AppSigningHelper.getMD5 value for the app's
                    // package (a2), the one-key license (a3) and whether the current session is
                    // valid (a4). Both outcome events below repeat these three fields.
                    MemberLogBuilder.make("check_phone_env_start")
                            .put("a2", AppSigningHelper.getMD5(
                                    Env.getInstance().app, Env.getInstance().app.getPackageName()))
                            .put("a3", env.oneKeyLoginLicense)
                            .put("a4", Login.checkSessionValid())
                            .uploadNow();
                    // Checks with type 1. On failure, the error flag in EnvironmentSettings is
                    // set. On success, a new LoginPhoneInfo is stored there and the error flag is
                    // left untouched.
                    PhoneNumberAuthHelper.getInstance(env.app).checkEnvAvailable(1, new TokenResultListener() {
                        @Override
                        public void onTokenFailed(String s) {
                            MLog.w(TAG, "LoginPhoneInfo checkEnvAvailable failed.  " + s);
                            EnvironmentSettings.getInstance().setError(true);
                            MemberLogBuilder.make("check_phone_env_available").put("a1", s).put("msg", s)
                                    .put("a2", AppSigningHelper.getMD5(
                                            Env.getInstance().app, Env.getInstance().app.getPackageName()))
                                    .put("a3", env.oneKeyLoginLicense)
                                    .put("a4", Login.checkSessionValid())
                                    .failure().uploadNow();
                        }

                        @Override
                        public void onTokenSuccess(String s) {
                            MLog.d(TAG, "LoginPhoneInfo checkEnvAvailable success. " + s);
                            MemberLogBuilder.make("check_phone_env_available").put("a1", s).put("msg", s)
                                    .put("a2", AppSigningHelper.getMD5(
                                            Env.getInstance().app, Env.getInstance().app.getPackageName()))
                                    .put("a3", env.oneKeyLoginLicense)
                                    .put("a4", Login.checkSessionValid())
                                    .success().uploadNow();
                            LoginPhoneInfo loginPhoneInfo = new LoginPhoneInfo();
                            loginPhoneInfo.setPhoneNumber("null");
                            EnvironmentSettings.getInstance().setLoginPhoneInfo(loginPhoneInfo);
                        }
                    });

                    MLog.d(TAG, "LoginPhoneInfo getLoginMaskPhone start.");
                    MemberLogBuilder.make("get_login_mask_phone_start").uploadNow();
                    // Requests the masked number with a 5000 ms timeout. The call is issued right
                    // after checkEnvAvailable, without waiting on that listener.
                    PhoneNumberAuthHelper.getInstance(env.app).getLoginMaskPhone(5000, new OnLoginPhoneListener() {
                        @Override
                        public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                            MemberLogBuilder.make("get_login_mask_phone_available").success().uploadNow();
                            MLog.d(TAG, "onGetLoginPhone getLoginMaskPhone success. " + loginPhoneInfo);
                            // A successful fetch overwrites any LoginPhoneInfo stored by the
                            // environment check and clears the error flag, even one set by
                            // onTokenFailed. onGetFailed changes neither value.
                            EnvironmentSettings.getInstance().setLoginPhoneInfo(loginPhoneInfo);
                            EnvironmentSettings.getInstance().setError(false);
                        }

                        @Override
                        public void onGetFailed(String s) {
                            MemberLogBuilder.make("get_login_mask_phone_available").put("msg", s).failure().uploadNow();
                            MLog.w(TAG, "LoginPhoneInfo getLoginMaskPhone onGetFailed. " + s);
                        }
                    });
                }
            });

            // The elapsed time covers the synchronous init steps and the scheduling of the task,
            // not the background checks. It is logged only when the service exists.
            MLog.d(TAG, "LoginPhoneInfo initHavana cost " + (System.currentTimeMillis() - start) + "ms");
        }

    }

    /**
     * Sets up the uploader, registers the mtop plugin, then initialises RPVerify. The upload
     * environment is 1 for PRE, 2 for DAILY and 0 otherwise. RPEnv follows the same split, with
     * ONLINE as the fallback.
     */
    private static void initRPVerify(Env env) {
        MLog.d(TAG, "RP-sdk init start.");
        UploaderGlobal.setContext(env.app);
        int uploadEnv = 0;
        switch (env.envType) {
            case PRE:
                uploadEnv = 1;
                break;
            case DAILY:
                uploadEnv = 2;
                break;
            default:
                uploadEnv = 0;
                break;
        }
        // The same mTopAppKey is stored under indices 0, 2 and 1.
        UploaderGlobal.putElement(0, env.mTopAppKey);
        UploaderGlobal.putElement(2, env.mTopAppKey);
        UploaderGlobal.putElement(1, env.mTopAppKey);
        // The upload environment number is set on UploaderEnvironmentImpl2, which is wrapped in
        // UploaderDependencyImpl before being installed on UploaderGlobal.
        UploaderEnvironmentImpl2 uploaderDependency = new UploaderEnvironmentImpl2(env.app);
        uploaderDependency.setEnvironment(uploadEnv);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(env.app, uploaderDependency));

        MtopWVPluginRegister.register();

        RPEnv rpEnv = RPEnv.ONLINE;
        switch (env.envType) {
            case PRE:
                rpEnv = RPEnv.PRE;
                break;
            case DAILY:
                rpEnv = RPEnv.DAILY;
                break;

            default:
                rpEnv = RPEnv.ONLINE;
                break;
        }

        RPVerify.init(env.app, rpEnv);
    }

    /**
     * Sets the binding SDK's environment, then initialises it for env.havanaSite. The OAuth
     * credentials and the UCC token provider are installed only inside onSuccess, so after
     * onFailure this code configures none of them.
     */
    private static void initThirdPartBind(Env env, MemberRemoteRepository remoteRepository) {
        // Starts as ONLINE, so an envType the switch does not list keeps the online environment.
        // DAILY maps to TEST rather than to a DAILY value.
        Environment environment = Environment.ONLINE;
        switch (env.envType) {
            case ONLINE:
                environment = Environment.ONLINE;
                break;
            case DAILY:
                environment = Environment.TEST;
                break;

            case PRE:
                environment = Environment.PRE;
                break;
        }
        // 初始化
        AliMemberSDK.setEnvironment(environment);
        AliMemberSDK.init(env.app, env.havanaSite, new InitResultCallback() {
            @Override
            public void onSuccess() {
                MLog.d(TAG, "AliMemberSDK.init success");

                // Each platform key gets its own AppCredential. Only the alipay entry carries pid,
                // signType and targetId, and only the jiuyou entry has a redirect URL.
                AppCredential aliPayCredential = new AppCredential();
                aliPayCredential.appKey = env.alipayAppId;
                aliPayCredential.pid = env.pid;
                aliPayCredential.signType = env.sign_type;
                aliPayCredential.targetId = env.target_id;
                OauthPlatformConfig.setOauthConfig("alipay", aliPayCredential);

                AppCredential wechatCredential = new AppCredential();
                wechatCredential.appKey = env.wechatAppId;
                OauthPlatformConfig.setOauthConfig("wechat", wechatCredential);

                AppCredential qqCredential = new AppCredential();
                qqCredential.appKey = env.qqAppId;
                OauthPlatformConfig.setOauthConfig("qq", qqCredential);

                AppCredential jiuYouCredential = new AppCredential();
                jiuYouCredential.appKey = env.jiuYouAppId;
                jiuYouCredential.redirectUrl = "https://passport.login.example/";
                OauthPlatformConfig.setOauthConfig("jiuyou", jiuYouCredential);
                // The taobao entry is registered with a fresh AppCredential that has no fields
                // set.
                AppCredential taobaoCredential = new AppCredential();
                OauthPlatformConfig.setOauthConfig("taobao", taobaoCredential);

                // getUserToken does not use its string argument; it asks remoteRepository for a
                // token for the current session.
                AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {
                    @Override
                    public void getUserToken(String s, final MemberCallback<String> memberCallback) {
                        remoteRepository.getHavanaTokenBySessionId(new IDataCallback<String>() {
                            @Override
                            public void onData(final String data) {
                                // Both outcomes are posted through MainThreadHandler, so
                                // memberCallback is invoked from that handler rather than from the
                                // repository's callback thread.
                                MainThreadHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        memberCallback.onSuccess(data);
                                    }
                                });
                            }

                            @Override
                            public void onError(String code, final String msg, Object... obj) {
                                MainThreadHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Errors are reported with the fixed code -1 and the
                                        // repository's msg; the repository's code and extra
                                        // objects are not passed on.
                                        memberCallback.onFailure(-1, msg);
                                    }
                                });
                            }
                        });
                    }
                });
                MLog.d(TAG, "get extJson:" + Login.getExtJson());
            }

            @Override
            public void onFailure(int i, String s) {
                // Failure is only logged: nothing here retries, and the caller of init is not
                // informed.
                MLog.e(TAG, "AliMemberSDK.init failure " + i + " " + s);
            }
        });

    }
}
