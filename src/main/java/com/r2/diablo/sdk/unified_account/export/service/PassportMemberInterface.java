/*
 * Contract for the member component: session and sid queries, login, logout and account switching,
 * profile reads and updates, third-party and biometric login, and account pages.
 * getMemberComponent in PassportAccountServiceInterface returns this type. Convenience overloads
 * are default methods that go through PassportMemberHelper to an abstract overload with fixed
 * arguments, so implementers only write the full forms. For example, login() becomes login(false,
 * false, "default_login", false). Profile, avatar, real-name and similar lookups hand their
 * results to callback objects instead of returning them.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoginInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoinTicket;
import com.r2.diablo.sdk.unified_account.export.entity.ThirdPartyStatus;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;

import biometric.BiometricSupport;
import biometric.SafeExt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

@Keep
public interface PassportMemberInterface extends IComponent {

    /**
     * 验证是否登陆
     */
    boolean isLogin();

    /**
     * 获取旧版通行证sid
     */
    String getSid();

    /**
     * 获取本地新版sid
     */
    String getBizSid();

    String getSidOrOld();

    /**
     * 拉起登录流程
     */
    default void login() { PassportMemberHelper.loginDefault(this); }

    /**
     * 拉起登录流程
     */
    default void login(String source) { PassportMemberHelper.loginWithSource(this, source); }

    /**
     * 代登陆流程
     */
    void autoLogin();

    /**
     * 根据登录token进行登录
     */
    void autoLoginByCode(String code, String token, SafeExt safeExt);

    /**
     * 验证会话是否有效
     */
    boolean checkSessionValid();

    /**
     * 获取profileInfo 异步回调
     * @param callback 回调queryUserInfo
     */
    void findUserProfile(IDataCallback<QueryUserInfo> callback);

    /**
     * 获取远端的用户信息
     */
    void findUserProfile(boolean synchronous, IDataCallback<QueryUserInfo> callback);

    /**
     * This overload takes the ucid as a String, while getCurrentUcid returns a long, so a caller
     * passing the current id has to convert it first.
     */
    void findUserProfile(String Ucid, IDataCallback<QueryUserInfo> callback);


    /**
     * 调用接口，更新头像，旧的 {@link #updateUserInfo} 接口已废弃
     */
    void updateAvatar(String avatarUrl, IntegerCallback booleanCallback);

    /**
     * 调用接口，更新昵称，旧的 {@link #updateUserInfo} 接口已废弃
     */
    void updateNick(String nick, IntegerCallback booleanCallback);

    /**
     * 调用接口，更新昵称,性别，头像
     */
    @Deprecated
    void updateUserInfo(String nick, int gender, String avatar, IntegerCallback booleanCallback);

    /**
     * 调用接口，更新性别
     */
    @Deprecated
    void updateUserGender(int gender, BooleanCallback booleanCallback);

    long getCurrentUcid();

    String getNickName();

    /**
     * 获取历史账号列表
     */
    List<QueryUserInfo> getHistoryAccountList();


    /**
     * 获取本地用户信息
     */

    QueryUserInfo getLocalAccountInfo();

    /**
     * 获取随机头像
     */
    void randomAvatar(IDataCallback<String> dataCallback);

    /**
     * 获取用户头像地址
     */
    String getUserPicUrl();

    /**
     * 获取用户性别
     */
    @Deprecated
    int getGender();

    void setContentString(String key, String value);

    /**
     *判断是否已经初始化
     */
    boolean isInit();

    boolean isLogging();

    /**
     * 是否正在切换账号
     */
    boolean isSwitching();

    /**
     * Resolves through the helper to logout(true), which is the one-argument default below. That
     * default then calls the abstract two-argument logout with a null callback, so implementers
     * provide only the two-argument form.
     */
    default void logout() { PassportMemberHelper.logoutConfirmed(this); }

    /**
     * 用于Connect登出，回调登出结果
     */
    void logoutForConnect(Function1<Boolean, Unit> callback);

    /**
     *
     * @param needJsCallback 是否需要UC js bridge 回调该登出事件
     * @param callback 用于外部回调 登出结果
     */
    void logout(Boolean needJsCallback, Function1<Boolean, Unit> callback);

    /**
     * @param needJsCallback 是否需要UC js bridge 回调该登出事件
     */
    default void logout(Boolean needJsCallback) { PassportMemberHelper.logoutWithoutCallback(this, needJsCallback); }

    String getVersion();

    /**
     * Paired with removeLoginListener, which takes the same ILoginListener instance to undo the
     * registration.
     */
    void addLoginListener(ILoginListener listener);

    void removeLoginListener(ILoginListener listener);

    /**
     * 是否旧版通行证路由
     */
    boolean isOldLogin();

    /**
     * 保存loginTicket
     */
    void saveLoginTicket(JSONObject args);

    /**
     * 缓存用户信息
     */
    void saveUserProfileCache(JSONObject profile);

    /**
     * 展示账号页面
     */
    void showPage(Context context, JSONObject args, IAccountPageCallback accountPageCallback);

    /**
     * 打开第三方授权页面
     */
    void openSNSAuthManagePage();

    /**
     * 切换账号
     * @param loginCallback
     */
    void switchAccount(@Nullable ILoginCallback loginCallback);

    /**
     * 判断第三方终端相关信息
     */
    ThirdPartyStatus isSupportThirdParty(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, Context context);

    /**
     * 拉起第三方授权操作
     *
     * @param oauthPlatformConfig
     */
    void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, boolean needAutoExchange);

    /**
     * 拉起第三方授权操作
     *
     * @param oauthPlatformConfig
     */
    default void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, PassportOauthInterface.ThirdPartyLoginListener loginListener) { PassportMemberHelper.thirdPartyLoginAsSdkAuthor(this, oauthPlatformConfig, loginListener); }

    /**
     * Target of the two-argument thirdPartyLogin default, which arrives here with source
     * "sdkauthor". The boolean needAutoExchange overload above is separate and abstract, and does
     * not pass through the helper.
     */
    void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, PassportOauthInterface.ThirdPartyLoginListener loginListener, String loginSource);

    /**
     * 刷新Orange配置
     */
    void refreshOrange();

    /**
     * 进入注销账号流程
     */
    void enterDestroyAccount(BooleanCallback callback);
    /**
     * 进入账号安全中心
     */
    void enterAccountSafe(BooleanCallback callback);

    /**
     * 调用登录组件，展示登录面板
     */
    default void login(boolean loginLoadingJustShow, String source, boolean dismissLoading) { PassportMemberHelper.loginWithOptions(this, loginLoadingJustShow, source, dismissLoading); }

    /**
     * 调用登录组件，展示登录面板
     */
    void login(boolean loginLoadingJustShow, boolean isFromAutoMember, String source, boolean dismissLoading);

    /**
     * 以底部弹窗拉起登录流程
     */
    default void loginBottomSheet(String source, @DrawableRes int backgroundImgRes) { PassportMemberHelper.loginBottomSheet(this, source, backgroundImgRes); }

    /**
     * Every bottom-sheet default lands here. The drawable-only form passes null tips and false.
     * The tips forms pass drawable 0; for example, loginBottomSheet("s", "t") becomes
     * loginBottomSheet("s", 0, "t", false).
     */
    void loginBottomSheet(String source, @DrawableRes int backgroundImgRes, String tips, boolean bottomSheetInRcSwitch);

    /**
     * Fixes drawable 0 and switch false through loginBottomSheetWithSubtitle.
     */
    default void loginBottomSheet(String source, String tips) { PassportMemberHelper.loginBottomSheetWithSubtitle(this, source, tips); }

    /**
     * Like the two-string form, but keeps the caller's switch value instead of forcing false.
     */
    default void loginBottomSheet(String source, String tips, boolean bottomSheetInRcSwitch) { PassportMemberHelper.loginBottomSheetWithFlag(this, source, tips, bottomSheetInRcSwitch); }

    /**
     * 打开忘记密码页面
     */
    void openForgetPasswordPage(BooleanCallback callback, BooleanCallback autoLoginAgainCallback);

    boolean openQrCodeLoginPage(String param, BooleanCallback callback);

    void getForgetPasswordPageUrl(IDataCallback<String> callback);

    void allUserAvatar(IDataCallback<List<String>> callback);

    /**
     * 查询基础实名认证信息
     */
    void findRealName(IDataCallback<AccountRealNameInfo> callback);
    /**
     * 查询最新的大陆身份证实名信息
     */
    void findRealPerson(IDataCallback<AccountRealPersonInfo> callback);


    /**
     * 初始化账号服务
     */
    @Override
    boolean initialize(Context context, JSONObject params);


    @Nullable
    SilenceLoinTicket getSilenceLoginTicket(String appKey, String appSign, String did, String aid);

    @Nullable
    SilenceLoginInfo getSilenceLoginInfo(String appKey, String appSign, String did);


    /**
     * 返回生物验证实例，如果不支持则返回空
     */
    @Nullable
    BiometricSupport isBiometricSupport();

    /**
     * biometricBind
     *
     * @param callback             如果为null则用默认弹窗
     */
    void biometricBind(String appKey,
                       String appSign,
                       String did,
                       String sid,
                       @Nullable BiometricCallback callback);

    /**
     * 关闭生物校验
     *
     * @param callback(校验结果)
     */
    void closeBiometric(Function2<Boolean, String, Unit> callback);

    /**
     * 绑定手机号
     */
    void bindPhone(IWebListener l);

    /**
     * 更换手机号
     */
    void changeMobile(IWebListener l);


    /**
     * 检查登录类型
     */
    boolean checkLoginType(LoginType loginType);

    /**
     * 获取云游戏模块登录页面
     * @param activity Activity
     * @param loginSource 登录来源
     * @return Fragment
     */
    @Nullable
    default Fragment getCloudGameLoginFragment(FragmentActivity activity, String loginSource) { return PassportMemberHelper.getCloudGameLoginFragment(this, activity, loginSource); }

    /**
     * Target of the two-argument default, which fills the two trailing scene arguments with empty
     * strings; direct callers may also pass null, as the annotations allow.
     */
    @Nullable
    Fragment getCloudGameLoginFragment(FragmentActivity activity,@Nullable String scene,@Nullable String scene1,@Nullable String scene2);


    /**
     * 设置云游戏模块登录EditText焦点监听事件
     * @param fragment 登录 Fragment
     * @param function 获取焦点回调方法
     */
    void setCloudGameFragmentEditTextFocusChangeListener(Fragment fragment,@Nullable Function1<View, Unit> function);
}
