/*
 * Static helpers behind the default methods of PassportMemberInterface, each taking the member as
 * its first argument. The forwarding helpers call one overload on that member with fixed values
 * filled in, such as the sources "default_login" and "sdkauthor", null tips, drawable 0 or false
 * flags. Every forwarding chain ends at an abstract interface method, so no default calls back
 * into itself. Logout has the longest chain: logout() to logoutConfirmed to logout(true) to
 * logoutWithoutCallback to logout(true, null).
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoginInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoinTicket;
import com.r2.diablo.sdk.unified_account.export.entity.ThirdPartyStatus;

import biometric.BiometricSupport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * {@link PassportMemberInterface} 接口实现类的方法扩展。
 */
public final class PassportMemberHelper {

    /**
     * 以「default_login」作为来源开始拉起登录流程
     */
    public static void loginDefault(PassportMemberInterface member) {
        // All three flags are false and the source is fixed; the interface's no-argument login()
        // ends here and reaches login(false, false, "default_login", false).
        member.login(false, false, "default_login", false);
    }

    /**
     * 指定来源开始拉起登录流程
     *
     * @param source 来源
     */
    public static void loginWithSource(PassportMemberInterface member, String source) {
        // Uses the same all-false flags as loginDefault, with only the source taken from the
        // caller; a null source is passed on unchanged.
        member.login(false, false, source, false);
    }

    /**
     * 指定详细参数开始拉起登录流程
     *
     * @param source           来源
     */
    public static void loginWithOptions(
            PassportMemberInterface member,
            boolean justShowLoading,
            String source,
            boolean showLoginPageNow
    ) {
        // The caller's last argument, named showLoginPageNow here, fills the fourth position of
        // the abstract login, which the interface names dismissLoading.
        member.login(justShowLoading, justShowLoading, source, showLoginPageNow);
    }

    /**
     * 指定来源和底部弹窗图标，拉起登录流程
     *
     * @param source              来源
     * @param backgroundImgResRes 图标资源
     */
    public static void loginBottomSheet(PassportMemberInterface member, String source, @DrawableRes int backgroundImgResRes) {
        // Keeps the caller's drawable but passes null tips and switch false. The subtitle and flag
        // forms below land on the same four-argument loginBottomSheet.
        member.loginBottomSheet(source, backgroundImgResRes, null, false);
    }

    public static void loginBottomSheetWithOptions(
            PassportMemberInterface member,
            String source,
            @DrawableRes int backgroundImgResRes,
            String tips,
            boolean bottomSheetInRcSwitch
    ) {
        // Empty Implementation.
    }


    /**
     * 指定来源和提示文案，以底部弹窗拉起登录流程
     */
    public static void loginBottomSheetWithSubtitle(PassportMemberInterface member, String source, String tips) {
        // Drawable 0 and switch false are fixed, so only the source and tips vary. The result
        // equals loginBottomSheetWithFlag(member, source, tips, false).
        member.loginBottomSheet(source, 0, tips, false);
    }

    /**
     * 指定来源、提示文案和开关，以底部弹窗拉起登录流程
     */
    public static void loginBottomSheetWithFlag(PassportMemberInterface member, String source, String tips, boolean bottomSheetInRcSwitch) {
        // Tips and switch pass through with drawable 0; for example (member, "home", "hi", true)
        // becomes member.loginBottomSheet("home", 0, "hi", true).
        member.loginBottomSheet(source, 0, tips, bottomSheetInRcSwitch);
    }

    /**
     * 不带结果回调的登出
     */
    public static void logoutWithoutCallback(PassportMemberInterface member, Boolean withUCJSCallback) {
        // The two-argument logout receives a null callback from here, and the Boolean flag is
        // passed as given, so it may itself be null.
        member.logout(withUCJSCallback, null);
    }

    public static void logoutConfirmed(PassportMemberInterface member) {
        // The literal true autoboxes and resolves to the one-argument default logout(Boolean),
        // which comes back through logoutWithoutCallback. The net call is therefore logout(true,
        // null).
        member.logout(true);
    }

    public static void openForgetPasswordPage(PassportMemberInterface member, BooleanCallback callback, BooleanCallback autoLoginAgainCallback) {
        // Empty Implementation.
    }

    public static boolean checkLoginType(PassportMemberInterface member, LoginType loginType) {
        return false;
    }

    public static void closeBiometric(PassportMemberInterface member, Function2<Boolean, String, Unit> callback) {
        // Empty Implementation.
    }

    public static void getForgetPasswordPageUrl(PassportMemberInterface member, IDataCallback<String> callback) {
        // Empty Implementation.
    }

    public static boolean openQrCodeLoginPage(PassportMemberInterface member, String param, BooleanCallback callback) {
        return false;
    }

    public static ThirdPartyStatus isSupportThirdParty(PassportMemberInterface member, PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, Context context) {
        return ThirdPartyStatus.NOT_SUPPORT;
    }

    /**
     * 获取云游戏模块登录页面
     * @param activity FragmentActivity
     * @param loginSource 登录来源
     * @return Fragment
     */
    @Nullable
    public static Fragment getCloudGameLoginFragment(PassportMemberInterface member, FragmentActivity activity, String loginSource) {
        // The two trailing scene arguments are filled with empty strings, not null. The
        // interface's two-argument default thus becomes getCloudGameLoginFragment(activity,
        // loginSource, "", ""), whose result may be null.
        return member.getCloudGameLoginFragment(activity, loginSource,"","");
    }

    @Nullable
    public static Fragment getCloudGameLoginFragmentDetailed(PassportMemberInterface member, FragmentActivity activity, @Nullable String loginTitle, @Nullable String loginDescription, @Nullable String loginSource) {
        return null;
    }

    public static void setCloudGameFragmentEditTextFocusChangeListener(PassportMemberInterface member, Fragment fragment,@Nullable Function1<View, Unit> function) {
        // Empty Implementation.
    }

    /**
     * 以「sdkauthor」为来源拉起第三方登录。
     *
     * @param oauthPlatformConfig 第三方平台枚举
     * @param listener            第三方登录结果回调
     */
    public static void thirdPartyLoginAsSdkAuthor(
            PassportMemberInterface member,
            PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig,
            PassportOauthInterface.ThirdPartyLoginListener listener) {
        // The source is fixed; the interface's two-argument thirdPartyLogin default reaches the
        // abstract three-argument form through here.
        member.thirdPartyLogin(oauthPlatformConfig, listener, "sdkauthor");
    }

    public static void thirdPartyLoginWithSource(
            PassportMemberInterface member,
            PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig,
            PassportOauthInterface.ThirdPartyLoginListener loginListener,
            String loginSource
    ) {
        // Empty Implementation.
    }

    public static void biometricBind(PassportMemberInterface member,
                                     String appKey,
                                     String appSign,
                                     String did,
                                     String sid,
                                     @Nullable BiometricCallback callback) {
        // Empty Implementation.
    }

    @Nullable
    public static SilenceLoinTicket getSilenceLoginTicket(
            PassportMemberInterface member, String appKey, String appSign, String did, String aid
    ) {
        // Empty Implementation.
        return null;
    }

    @Nullable
    public static SilenceLoginInfo getSilenceLoginInfo(PassportMemberInterface member, String appKey, String appSign,
                                                String did) {
        // Empty Implementation.
        return null;
    }

    @Nullable
    public static BiometricSupport isBiometricSupport(PassportMemberInterface member) {
        // Empty Implementation.
        return null;
    }

    public static boolean isLogging(PassportMemberInterface member) {
        // Empty Implementation.
        return false;
    }

    /**
     * 验证是否登陆
     */
    public static boolean isLogin(PassportMemberInterface member) {
        // A plain pass-through to the member with no caching or extra checks; getBizSid below
        // works the same way.
        return member.isLogin();
    }

    public static String getBizSid(PassportMemberInterface member) {
        return member.getBizSid();
    }
}
