/*
 * Hosts the account login page and switches between a one-click mobile login child, an SMS-code
 * child and a password child inside R.id.flChildContainer, choosing which by tag. onCreate reads
 * the scene type and restores the "more" state. onContainerView picks a layout from the pageStyle
 * argument and, on a short full-screen display, inflates through a lower-density configuration.
 * initView binds views and builds the row of alternative login icons, and observeViewModel turns
 * MainLoginViewModel LiveData into child switches, protocol text, dialogs and result handling.
 * showFragment keeps the icon row, the protocol text and currShowFragmentTag in step with the
 * child being shown. The keyboard handlers and adjustPageDistance animate the logo or container
 * bottom margin, and they share adjustHeight as the resting margin.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics.DENSITY_DEFAULT
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils as AppInstallChecker
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.core.util.dpToPxFloat
import com.r2.diablo.sdk.passport.account.core.util.dpToPxInt
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import com.r2.diablo.sdk.passport.account.member.biometric.BiometricScene
import com.r2.diablo.sdk.passport.account.member.biometric.hasBiometricEncryptedData
import com.r2.diablo.sdk.passport.account.member.biometric.isShowBiometric
import com.r2.diablo.sdk.passport.account.member.biometric.authenticateWithFragment
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.LicenseInfo
import com.r2.diablo.sdk.passport.account.member.config.getProtocolLicenseText
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.r2.diablo.sdk.passport.account.member.entity.ThirdPartyLogin
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg
import com.r2.diablo.sdk.passport.account.member.utils.buildLoginLog
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.tracker.annotation.TrackIgnore
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_NONE
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT

import appstyle.HostAppUtils
import passport.support.ThemeUtils
import com.gallafen.base.uikit.dialog.LoadingDialog
import component.OauthServiceHolder
import passportlog.PassportLog

import kotlin.math.max
import kotlin.math.min

/**
 * 平台登陆的入口处理类，所有的入参和返回都走进该类
 *
 */
@TrackIgnore
class MainLoginFragment : PassportBaseFragment() {

    /**
     * Argument and saved-state keys, page-style values, and the constants for the compact
     * full-screen layout used in onContainerView.
     */
    companion object {
        private const val TAG = "MainLoginFragment"

        /**
         * Saved-state key for currShowFragmentTag; onSaveInstanceState writes it and
         * observeViewModel reads it back to reopen the same child.
         */
        private const val KEY_CURRENT_FRAGMENT_TAG = "current_fragment_tag"
        /** 隐私协议是否勾选 */
        const val KEY_IS_AGREE = "isAgree"
        /** 需要直接拉起登录的第三方平台 */
        const val KEY_OAUTH_PLATFORM = "oauthPlatform"
        /**
         * 指定页面的显示类型，如全屏、半屏、透明半屏等
         */
        const val KEY_PAGE_STYLE = "pageStyle"
        /**
         * The isBottomSheet, isFullScreen and isTranslationScreen checks compare against these
         * strings, and a missing KEY_PAGE_STYLE counts as full screen.
         */
        const val PAGE_STYLE_TYPE_FULL_SCREEN = "full_screen"
        const val PAGE_STYLE_TYPE_BOTTOM_SHEET = "bottom_sheet"
        const val PAGE_STYLE_TYPE_TRANSLATION = "page_style_translation"
        const val PAGE_STYLE_TYPE_GUIDE_VIEW = "guide_view"

        /** 带入的营销icon-资源ID */
        const val KEY_MARKETING_ICON_RES = "marketing_icon_res"
        /** 带入的营销icon-下载链接url */
        const val KEY_MARKETING_ICON_URL = "marketing_icon_url"
        /** 业务登录按钮的Text */
        const val KEY_LOGIN_BTN_STR = "login_btn_str"
        /**
         * Saved-state key for isOpenMore, written in onSaveInstanceState and restored in onCreate
         * before the icon row is built.
         */
        private const val KEY_IS_OPEN_MORE = "key_is_open_more"

        // 当屏幕高度 < 680dp 时，采用降密度适配。
        const val COMPACT_HEADER_FULL_PX = 812f       // 全尺寸 logo 占用的 px 高度
        const val COMPACT_HEADER_MIN_PX = 200f        // 压缩后 logo 不低于此 px 高度
        const val COMPACT_RESERVED_DP = 135f          // 登录按钮及间距所需的预留空间（dp）
        const val COMPACT_FORM_FULL_PX = 852f         // 按钮表单全尺寸的目标总占用
        const val COMPACT_MIN_SCALE = 0.72f           // 压缩系数下限
    }

    /**
     * Tag of the visible child; showFragment uses it to hide the previous child and to pick the
     * showOtherView animation, and getSpmb and adjustPageDistance read it.
     */
    private var currShowFragmentTag: String? = null
    /**
     * Enum form of currShowFragmentTag; the two are always assigned together.
     */
    private var currShowLoginFragmentTag: LoginFragmentTag? = null
    /**
     * Child that showFragment last added or showed; the keyboard entry points and the
     * focus-listener setter act on it, and it is null when the fragment is not a ChildFragment.
     */
    private var currentChildFragment: ChildFragment? = null
    /**
     * Scoped to this fragment by the viewModels delegate; the LiveData observed in
     * observeViewModel and the protocol-check state live here.
     */
    internal val mainLoginViewModel by viewModels<MainLoginViewModel>()
    /** 动画 调整页面元素的间距 */
    private val set: AnimatorSet by lazy { AnimatorSet() }
    /**
     * Resolved from the parent container view in initView, so it stays null when no parent view is
     * passed.
     */
    private var toolbar: FrameLayout? = null
    /** 显示协议弹窗时的登录类型 */
    private var thirdLoginType: String = ""
    /** 一键登陆平台配置 */
    private var oauthPlatformConfig: OauthPlatformConfig? = null
    /** true：全屏  false：半透明浮层 */
    var isFullScreenPage = true
    /**
     * Rewritten by every isBottomSheet, isFullScreen, isTranslationScreen or isTransparent call,
     * then forwarded to children and the biometric flow.
     */
    private var currentPageStyle: String = PAGE_STYLE_TYPE_FULL_SCREEN
    private var llThirdPartyLogin: LinearLayoutCompat? = null
    private var flContainer: View? = null
    /**
     * Full logo edge length in px; onContainerView overwrites it per page style and compact scale,
     * resetView restores the logo to it, and adjustPageDistance never animates the logo wider than
     * it.
     */
    var loginIconHeight: Float = dpToPxFloat(170f)
    private var cbAgreement: AppCompatCheckBox? = null
    private var tvAgreement: AppCompatTextView? = null
    private var ivMarketingIcon: AGImageView? = null
    private var llMarketing: LinearLayout? = null
    /**
     * Forwarded into each phone or password child's arguments; it is filled in only on the
     * bottom-sheet branch of initView.
     */
    private var marketingIconUrl = ""
    private var ivDismissNav: AppCompatImageView? = null
    private var flDismiss: FrameLayout? = null
    private var tvOther: TextView? = null
    private var ivPasswordLogin: View? = null
    private var ivPhoneLogin: View? = null
    private var ivBiometric: View? = null
    /**
     * Receives the login outcome when the page is not full screen; a successful full-screen login
     * closes the page through onBackPressed instead.
     */
    var loginSuccessListener: ((Boolean) -> Unit)? = null
    internal var ivBizNameIcon: AppCompatImageView? = null
    private var tvSecondPrompt: AppCompatTextView? = null
    /** 静默验证协议勾选 */
    private var silentSignAgreement = false

    /**
     * Copy of currentSceneType used only as the a10 parameter of the page statistics log.
     */
    private var sceneTypeStr = ""

    /** 场景值*/
    private var currentSceneType = ""

    /**
     * Scene type from the scene_type argument, which onCreate defaults to "default_login".
     */
    override fun getForm(): String =
            currentSceneType

    /**
     * 业务登录按钮的Text，从入参ExtraInfo获取
     */
    override fun getBtnStr(): String =
            bundleArguments.getString(KEY_LOGIN_BTN_STR, "").orEmpty()

    /**
     * 检测移动一键拉起登陆
     */
    private fun checkPullUpThirdPartyLogin() {
        // A missing or empty argument goes through OauthPlatformConfig.fromString; any null result
        // or PLATFORM_NONE skips the direct launch.
        val oauthPlatform = bundleArguments.getString(KEY_OAUTH_PLATFORM, "")
        val isAgree = bundleArguments.getBoolean(KEY_IS_AGREE, false)
        oauthPlatformConfig = OauthPlatformConfig.fromString(oauthPlatform)
        if (oauthPlatformConfig != null && oauthPlatformConfig != PLATFORM_NONE) {
            // The checkbox and the view model are set before protocolCheckAction runs so the
            // action sees the agreement state passed in by the caller.
            cbAgreement?.isChecked = isAgree
            mainLoginViewModel.protocolCheck(isAgree)
            // The label maps the platform to a display name, and every platform other than WECHAT,
            // TAOBAO or ALIPAY is labelled "qq"; the block that launches the platform login is
            // handed to protocolCheckAction, which decides whether it runs.
            oauthPlatformConfig?.let { platform ->
                mainLoginViewModel.protocolCheckAction(false, when (platform) {
                    PLATFORM_WECHAT -> "微信"
                    PLATFORM_TAOBAO -> "淘宝"
                    PLATFORM_ALIPAY -> "支付宝"
                    else -> "qq"
                }) {
                    pullUpThirdPartyLogin(platform)
                }
            }
        }
    }

    /**
     * 调整页面距离
     */
    private fun adjustPageDistance() {
        // Only runs when the tag resolves to an added ChildFragment; it is reached from a posted
        // Runnable, so positions taken below are from a laid-out tree.
        val fragment = currShowFragmentTag?.let { childFragmentManager.findFragmentByTag(it) } ?: return
        if (fragment !is ChildFragment || !fragment.isAdded) {
            return
        }
        val openConfig: LoginOpenConfig? = PassportEntry.getContainerAdapter().loginOpenConfig
        // lastBottomView is the lowest view of the child form; with no such view nothing is
        // adjusted.
        val bottomView = fragment.lastBottomView
        if (bottomView != null) {
            val bottomLoc = IntArray(2)
            val thirdPartyLoc = IntArray(2)
            bottomView.getLocationInWindow(bottomLoc)
            llThirdPartyLogin?.getLocationInWindow(thirdPartyLoc)
            // Turns the top coordinate into the form's bottom edge so it can be compared with the
            // top of the icon row.
            bottomLoc[1] += bottomView.height
            //是否会间距太小（小于66dp）
            if (bottomLoc[1] >= (thirdPartyLoc[1] - dpToPx(66f))) {
                val toolBarLoc = IntArray(2)
                val ivLoc = IntArray(2)
                toolBar?.getLocationInWindow(toolBarLoc)
                // Converts the toolbar's top to its bottom edge so startHeight measures the gap
                // between toolbar and logo.
                toolBarLoc[1] = toolBarLoc[1] + (toolBar?.height ?: 0)
                ivIcon?.getLocationInWindow(ivLoc)
                val ivLayoutParams =
                    ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                // logo 顶部到 toolbar 底部的距离
                val startHeight = ivLoc[1] - toolBarLoc[1]
                //第一个元素底边距到第三方登陆距底距离
                val bottomSpace = bottomLoc[1] - thirdPartyLoc[1] + dpToPx(60f)
                // 需要缩放的高度
                val offset = bottomSpace - (startHeight + contentMargin)
                val set = AnimatorSet()
                set.duration = 200
                val animators = mutableListOf<Animator>()
                // The logo is shrunk only when contentMargin + offset stays positive and the logo
                // has been measured; otherwise only the margin returns to contentMargin.
                if ((contentMargin + offset) > 0
                    && ivIcon?.height ?: 0 > 0
                ) {
                    adjustHeight = bottomSpace
                    //根据比例计算宽度
                    val percent: Float = 1 - offset.toFloat() / (ivIcon?.height ?: 0)
                    val width = (ivLayoutParams?.width ?: 0)
                    val widthAnimator: ValueAnimator = ValueAnimator.ofInt(
                        width,
                        min((width * percent).toInt(), loginIconHeight.toInt())
                    )
                    widthAnimator.addUpdateListener { valueAnimator ->
                        (valueAnimator.animatedValue as? Int)?.let {
                            // Width and height get the same value, so the logo stays square while
                            // shrinking.
                            ivLayoutParams?.width = it
                            ivLayoutParams?.height = it
                            ivIcon?.layoutParams = ivLayoutParams
                        }
                    }
                    animators.add(widthAnimator)
                } else {
                    adjustHeight = contentMargin
                }
                //底间距动画
                val bottomAnimator: ValueAnimator =
                    ValueAnimator.ofInt(ivLayoutParams?.bottomMargin ?: 0, adjustHeight)
                bottomAnimator.addUpdateListener { valueAnimator ->
                    ((valueAnimator.animatedValue as? Int)?.let { int ->
                        ivLayoutParams?.bottomMargin = int
                        ivIcon?.layoutParams = ivLayoutParams
                    })
                }
                animators.add(bottomAnimator)
                // A new AnimatorSet is built on every call. Both the size and margin
                // animators run over the same 200 ms.
                set.playTogether(animators)
                set.start()
            }
        }
    }

    /**
     * 子fragment是否带有营销活动icon
     */
    override fun hasMarketing(): Boolean {
        // True when either a marketing resource id or a marketing URL was passed; both missing
        // gives false.
        val marketIconResId = bundleArguments.getInt(KEY_MARKETING_ICON_RES, 0)
        val url = bundleArguments.getString(KEY_MARKETING_ICON_URL, "")
        return !(marketIconResId == 0 && url.isEmpty())
    }

    /**
     * Game id from the arguments, empty when absent; it is forwarded to children and to the
     * third-party login request.
     */
    override fun getGameId(): String =
            bundleArguments.getString("game_id", "")

    /**
     * 当前登录场景的 spmb
     */
    private fun getSpmb(): String {
        // Only the three child tags have a value; any other tag, including null, gives an empty
        // spmb.
        return when (currShowFragmentTag) {
            LoginFragmentTag.MOBILE_AUTH_LOGIN.tag -> {
                "oneclick"
            }

            LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag -> {
                "phoneword"
            }

            LoginFragmentTag.PHONE_LOGIN.tag -> {
                "phonecode"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * spmc一般是trip_panel，特殊的有一些
     */
    private fun getSpmc(loginType: String? = null): String {
        // Only the fingerprint type has its own spmc; every other type, and no argument, gives
        // "trip_panel".
        if (loginType != null && "fingerprint" == loginType) {
            return "fingerprint_button"
        }
        return "trip_panel"
    }

    /**
     * 登录结果打点的 spmd
     */
    private fun getSpmd(): String {
        return "result"
    }

    private fun getSecondPartyLoginData(): List<SecondPartyLogin> {
        // A null prompt list from the account config becomes an empty list.
        return AccountConfigFetch.getAccountConfig().secondPartyLoginPrompt ?: emptyList()
    }

    /**
     * The order entries are added in fixes their index in thirdPartyViews, which showFragment's
     * ignore sets depend on: with biometrics shown, fingerprint is 0, code 1 and password 2;
     * without, code is 0 and password 1.
     */
    private fun getThirdPartyLoginData(): MutableList<ThirdPartyLogin> {
        val thirdPartyLoginList = mutableListOf<ThirdPartyLogin>()
        if (isShowBiometric()) {
            ThirdPartyLogin().apply {
                name = "指纹"
                icon = R.mipmap.login_ic_fingerprint
                loginType = "fingerprint"
                thirdPartyLoginList.add(this)
            }
        }
        ThirdPartyLogin().apply {
            name = "验证码"
            icon = if (isTranslationScreen()) R.drawable.login_ic_phone_code_post else R.mipmap.login_ic_phone_code
            loginType = "phone_verify_code"
            thirdPartyLoginList.add(this)
        }
        ThirdPartyLogin().apply {
            name = "账号密码"
            icon = if (isTranslationScreen()) R.drawable.login_ic_password_post else R.mipmap.login_ic_password
            loginType = "password"
            thirdPartyLoginList.add(this)
        }
        // Each platform entry needs both the app installed on the device and the matching switch
        // in the account config.
        if (AppInstallChecker.isWechatInstalled(context) && AccountConfigFetch.getAccountConfig().isShowWechatLogin) {
            ThirdPartyLogin().apply {
                name = "微信"
                icon = if (isTranslationScreen()) R.drawable.login_ic_wechat_post else R.mipmap.login_ic_wechat
                loginType = "wechat"
                thirdPartyLoginList.add(this)
            }
        }
        if (AppInstallChecker.isQQInstalled(context) && AccountConfigFetch.getAccountConfig().isShowQQLogin) {
            ThirdPartyLogin().apply {
                name = "QQ"
                icon = if (isTranslationScreen()) R.drawable.login_ic_qq_post else R.mipmap.login_ic_qq
                loginType = "qq"
                thirdPartyLoginList.add(this)
            }
        }
        if (AppInstallChecker.isAlipayInstalled(context) && AccountConfigFetch.getAccountConfig().isShowAlipayLogin) {
            ThirdPartyLogin().apply {
                name = "支付宝"
                icon = if (isTranslationScreen()) R.drawable.login_ic_alipay_post else R.mipmap.login_ic_alipay
                loginType = "alipay"
                thirdPartyLoginList.add(this)
            }
        }
        if (AppInstallChecker.isTaobaoInstalled(context) && AccountConfigFetch.getAccountConfig().isShowTaobaoLogin) {
            ThirdPartyLogin().apply {
                name = "淘宝"
                icon = if (isTranslationScreen()) R.drawable.login_ic_taobao_post else R.mipmap.login_ic_taobao
                loginType = "taobao"
                thirdPartyLoginList.add(this)
            }
        }

        // "more" is appended only once the list has five or more entries, so it is always last;
        // refreshMoreView and the "more" click treat the last index as this toggle.
        if (thirdPartyLoginList.size > 4) {
            ThirdPartyLogin().apply {
                name = "更多"
                icon = if (isTranslationScreen()) R.drawable.login_ic_more_post else R.mipmap.login_ic_more
                loginType = "more"
                thirdPartyLoginList.add(this)
            }
        }
        return thirdPartyLoginList
    }

    /**
     * Inflated icon views in the same order as thirdPartyViewsData.
     */
    private val thirdPartyViews: MutableList<View> = mutableListOf()
    private var thirdPartyViewsData: List<ThirdPartyLogin>? = null
    /**
     * Number of entries visible while "more" is collapsed.
     */
    private val moreIndex: Int = 3

    private fun initThirdPartyLogin(data: List<ThirdPartyLogin>) {
        // Only the view list is cleared here; the views are added to llThirdPartyLogin below.
        thirdPartyViews.clear()
        thirdPartyViewsData = data
        for (index in data.indices) {
            val thirdPartyLogin = data[index]
            val viewId =
                if (isTranslationScreen()) R.layout.login_biz_post_main_third_party_page_item else R.layout.login_biz_main_third_party_page_item
            val inflate = LayoutInflater.from(requireContext())
                .inflate(viewId, llThirdPartyLogin, false)
            val imageView = inflate.findViewById<ImageView>(R.id.ivIcon)
            imageView?.run {
                thirdPartyLogin.icon?.let {
                    setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, it, null
                        )
                    )
                }
            }
            val loginName = inflate.findViewById<TextView>(R.id.third_party_tvLoginName)
            loginName?.run {
                thirdPartyLogin.name?.let { text = it }
            }
            val loginType = thirdPartyLogin.loginType ?: ""
            // The plain tag holds the login type; showFragment reads it back when logging exposure
            // of visible icons.
            inflate.tag = loginType

            thirdPartyViews.add(inflate)
            // References to these icons are kept so other methods can reach them directly.
            if ("password" == thirdPartyLogin.loginType) {
                ivPasswordLogin = inflate
            }
            if ("phone_verify_code" == thirdPartyLogin.loginType) {
                ivPhoneLogin = inflate
            }
            if ("fingerprint" == thirdPartyLogin.loginType) {
                ivBiometric = inflate
            }
            // Clicks go through initThirdPartyLoginClick with the same entry the view was built
            // from.
            inflate.setOnClickListener { initThirdPartyLoginClick(thirdPartyLogin) }
            llThirdPartyLogin?.addView(inflate)
            inflate.setTag(
                R.id.login_type_tag,
                loginType
            )
        }
    }


    /**
     * 第三方登录图标点击
     */
    fun initThirdPartyLoginClick(login: ThirdPartyLogin) {
        // Fingerprint, "more", password and code clicks are handled and return; every other type
        // falls through to the logging and protocol check at the end.
        val loginType = login.loginType ?: ""
        when (login.loginType) {
            "fingerprint" -> {
                buildLoginLog(
                    spmb = getSpmb(),
                    spmc = "fingerprint_button",
                    type = if (mainLoginViewModel.getProtocolCheck()) "1" else "2"
                ).add("device_finger_status", if (hasBiometricEncryptedData()) "yes" else "no")
                    .add("style", "圆形按钮").commitToWidgetClick()
                mainLoginViewModel.spmB = getSpmb()
                // The biometric scene depends on stored encrypted data: with data it authenticates
                // for LOGIN, without it for BIND; the first argument passes the negation of the
                // current login state.
                val isLogin = MainLoginService.instance.isLogin()
                // Empty callback object, relying on the interface's default methods.
                val callback = object : BiometricCallback {}
                // The parent fragment hosts the biometric flow when there is one, otherwise this
                // fragment does.
                val fragment: Fragment = parentFragment ?: this
                if (hasBiometricEncryptedData()) {
                    authenticateWithFragment(
                        !isLogin,
                        BiometricScene.LOGIN,
                        from = currentSceneType,
                        currentPageStyle = currentPageStyle,
                        fragment = fragment,
                        mainLoginViewModel = mainLoginViewModel,
                        biometricCallback = callback
                    )
                    return
                }
                authenticateWithFragment(
                    !isLogin,
                    BiometricScene.BIND,
                    from = currentSceneType,
                    currentPageStyle = currentPageStyle,
                    fragment = fragment,
                    mainLoginViewModel = mainLoginViewModel,
                    biometricCallback = callback
                )
                return
            }

            "more" -> {
                // Example with seven views and moreIndex 3: views 3 to 5 appear when expanded and
                // hide when collapsed, while view 6, the "more" toggle, shows only when collapsed;
                // views 0 to 2 are untouched.
                isOpenMore = !isOpenMore
                thirdPartyViews.forEachIndexed { index, view ->
                    if (index >= moreIndex && index != thirdPartyViews.size - 1) {
                        view.visibility = if (isOpenMore) View.VISIBLE else View.GONE
                    } else if (index == thirdPartyViews.size - 1) {
                        view.visibility = if (!isOpenMore) View.VISIBLE else View.GONE
                    }
                }
                return
            }

            "password" -> {
                buildLoginLog(
                    spmb = getSpmb(),
                    spmc = "input_panel",
                    spmd = "password_button",
                    type = if (mainLoginViewModel.getProtocolCheck()) "1" else "2"
                ).add("style", "圆形按钮").commitToWidgetClick()
                // Switching to the password child goes straight through
                // showPhonePasswordLoginFragment with no protocol check.
                showPhonePasswordLoginFragment()
                return
            }

            "phone_verify_code" -> {
                buildLoginLog(
                    spmb = getSpmb(),
                    spmc = "input_panel",
                    spmd = "switch_button",
                    type = if (mainLoginViewModel.getProtocolCheck()) "1" else "2"
                ).add("style", "圆形按钮").commitToWidgetClick()
                showPhoneLoginFragment()
                return
            }
        }
        // Logs the click with the agreement state, "1" for checked and "2" for unchecked, before
        // any protocol check runs.
        buildLoginLog(
            spmb = getSpmb(),
            spmc = getSpmc()
        )
            .add("button_name", loginType)
            .add("type", if (mainLoginViewModel.getProtocolCheck()) "1" else "2")
            .commitToWidgetClick()
        // The label says which platform the protocol prompt is for; unknown types also get "qq",
        // but the inner when has no branch for them, so nothing launches.
        mainLoginViewModel.protocolCheckAction(false, when (login.loginType) {
            "wechat" -> {
                "微信"
            }

            "qq" -> {
                "qq"
            }

            "taobao" -> {
                "淘宝"
            }

            "alipay" -> {
                "支付宝"
            }

            else -> {
                "qq"
            }
        }
        ) {
            when (login.loginType) {
                "wechat" -> {
                    // Installation is checked again when the action runs, and a toast is shown
                    // instead of launching when the app is missing.
                    if (!AppInstallChecker.isWechatInstalled(context)) {
                        ToastUtils.showToastText("您还没有安装微信户端，请先下载和安装")
                        return@protocolCheckAction
                    }
                    pullUpThirdPartyLogin(PLATFORM_WECHAT)
                }

                "qq" -> {
                    if (!AppInstallChecker.isQQInstalled(context)) {
                        ToastUtils.showToastText("您还没有安装QQ户端，请先下载和安装")
                        return@protocolCheckAction
                    }
                    pullUpThirdPartyLogin(PLATFORM_QQ)
                }

                "taobao" -> {
                    if (!AppInstallChecker.isTaobaoInstalled(context)) {
                        ToastUtils.showToastText("您还没有安装淘宝客户端，请先下载和安装")
                        return@protocolCheckAction
                    }
                    pullUpThirdPartyLogin(PLATFORM_TAOBAO)
                }

                "alipay" -> {
                    if (!AppInstallChecker.isAlipayInstalled(context)) {
                        ToastUtils.showToastText("您还没有安装支付宝客户端，请先下载和安装")
                        return@protocolCheckAction
                    }
                    pullUpThirdPartyLogin(PLATFORM_ALIPAY)
                }
            }
        }
    }

    /**
     * Binds child views from the inflated root and container views from parent, builds the icon
     * row, styles the page by type, and starts observing the view model; onContainerView calls it
     * before checkPullUpThirdPartyLogin, which needs cbAgreement.
     */
    private fun initView(
        view: View,
        parent: View?,
        wrapper: ContextThemeWrapper,
        savedInstanceState: Bundle?
    ) {

        llThirdPartyLogin = view.findViewById(R.id.llThirdPartyLogin)
        flContainer = view.findViewById(R.id.flContainer)
        cbAgreement = view.findViewById(R.id.cbAgreement)
        tvAgreement = view.findViewById(R.id.tvAgreement)
        ivBizNameIcon = view.findViewById(R.id.ivBizNameIcon)
        tvSecondPrompt = view.findViewById(R.id.tvSecondPrompt)
        ivMarketingIcon =
            parent?.findViewById(R.id.ivMarketingIcon)
        llMarketing = parent?.findViewById(R.id.ll_marketing_view)
        ivDismissNav = parent?.findViewById(R.id.ivDismissNav)
        flDismiss = parent?.findViewById(R.id.flDismiss)
        toolbar = parent?.findViewById(R.id.toolbar)
        tvOther = view.findViewById(R.id.tvOther)
        // Built before observeViewModel, because the first child switch calls refreshMoreView on
        // thirdPartyViews.
        initThirdPartyLogin(getThirdPartyLoginData())

        // Checkbox changes are passed on with isRunAction = false.
        cbAgreement?.setOnCheckedChangeListener { button, isChecked ->
            mainLoginViewModel.protocolCheck(
                check = isChecked,
                isRunAction = false
            )
        }
        tvOther?.setOnClickListener { translationPhoneLogin() }
        // Bottom sheet only: with no marketing icon, the toolbar and dismiss button show on a
        // white container; with one, the marketing area shows on a transparent container and the
        // toolbar is hidden.
        if (isBottomSheet()) {
            marketingIconRes = bundleArguments.getInt(KEY_MARKETING_ICON_RES, 0)
            marketingIconUrl = bundleArguments.getString(KEY_MARKETING_ICON_URL, "") ?: ""
            if (marketingIconRes == 0 && TextUtils.isEmpty(marketingIconUrl)) {
                ivMarketingIcon?.visibility = View.GONE
                llMarketing?.visibility = View.GONE
                ivDismissNav?.visibility = View.VISIBLE
                toolbar?.visibility = View.VISIBLE
                flContainer?.setBackgroundColor(resources.getColor(android.R.color.white))
            } else {
                ivMarketingIcon?.visibility = View.VISIBLE
                llMarketing?.visibility = View.VISIBLE
                ivDismissNav?.visibility = View.GONE
                flContainer?.setBackgroundColor(resources.getColor(android.R.color.transparent))
                toolbar?.visibility = View.GONE
            }

            // A URL takes precedence over a resource id when both are given.
            if (marketingIconUrl.isNotEmpty()) {
                ivMarketingIcon?.setImageUrl(marketingIconUrl)
            } else if (marketingIconRes != 0) {
                // 加载本地资源
                ivMarketingIcon?.setImageResource(marketingIconRes)
            }
        }
        // The translation style hides the toolbar and dismiss button whatever the branch above
        // chose.
        if (isTranslationScreen()) {
            toolbar?.visibility = View.GONE
            ivDismissNav?.visibility = View.GONE
        }

        // Precedence: a non-zero checkBoxDrawableRes from the container config, then the drawable
        // for the host app, then the default selector.
        fun getCheckBoxDrawable(
            wrapper: ContextThemeWrapper, loginOpenConfig: LoginOpenConfig?,
        ): android.graphics.drawable.Drawable? {
            if (loginOpenConfig != null && loginOpenConfig.checkBoxDrawableRes != 0) {
                return ContextCompat.getDrawable(
                    wrapper,
                    loginOpenConfig.checkBoxDrawableRes
                )
            }
            return if (HostAppUtils.isTripApp()) {
                ContextCompat.getDrawable(
                    wrapper,
                    R.drawable.login_protocol_selector_trip
                )
            } else if (HostAppUtils.isTradeApp()) {
                ContextCompat.getDrawable(
                    wrapper,
                    R.drawable.login_protocol_selector_trade
                )
            } else {
                ContextCompat.getDrawable(
                    wrapper,
                    R.drawable.home_protocol_selector
                )
            }
        }
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
        val checkBoxDrawable: android.graphics.drawable.Drawable? =
            getCheckBoxDrawable(wrapper, loginOpenConfig)
        // Example: prompts named A and B give "A  |  B"; a null or empty list leaves
        // tvSecondPrompt untouched.
        val prompt =
            AccountConfigFetch.getAccountConfig().secondPartyLoginPrompt?.map { it.name }
                ?.joinToString("  |  ")
        if (!prompt.isNullOrEmpty()) {
            tvSecondPrompt?.text = prompt
        }
        // The translation style always uses its own selector, ignoring the config or host-app
        // drawable.
        cbAgreement?.buttonDrawable =
            if (isTranslationScreen()) ContextCompat.getDrawable(
                wrapper,
                R.drawable.login_protocol_selector_post
            ) else checkBoxDrawable
        // Must follow the view lookups, since observers and the first child switch write to
        // cbAgreement, tvAgreement and the icon row.
        observeViewModel(savedInstanceState)
        // Posted so it runs after layout; the translation style leaves the agreement views and
        // icon row as the layout set them.
        view.post {
            if (isTranslationScreen()) {
                return@post
            }
            cbAgreement?.visibility = View.VISIBLE
            tvAgreement?.visibility = View.VISIBLE
            llThirdPartyLogin?.visibility = View.VISIBLE
            if (isFullScreenPage) {
                adjustPageDistance()
            }
        }
    }

    /**
     * 刷新更多弹出的view
     */
    private fun refreshMoreView(ignoreList: Set<Int>) {
        var count = 0

        // Example, collapsed, with views [fingerprint, code, password, wechat, qq, more] and
        // ignoreList {2}: 0 and 1 show (count 2), 2 hides, 3 shows (count 3), 4 hides and the last
        // view, "more", shows.
        fun action(index: Int, view: View) {
            //展开更多
            if (isOpenMore) {
                //最后一项不显示
                if (index == thirdPartyViews.size - 1) {
                    view.visibility = View.GONE
                } else if (ignoreList.contains(index)) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }
            } else {
                //显示前 moreIndex 项
                if (count < moreIndex) {
                    if (ignoreList.contains(index)) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                        // count only rises for views actually shown, so ignored entries do not use
                        // up one of the moreIndex visible slots.
                        count++
                    }
                } else {
                    //“更多”按钮显示
                    if (index == thirdPartyViews.size - 1) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            }
        }

        thirdPartyViews.forEachIndexed(::action)
    }


    override fun isBottomSheet(): Boolean {
        // Each style check re-reads the argument and updates currentPageStyle as a side effect.
        currentPageStyle = bundleArguments.getString(KEY_PAGE_STYLE, PAGE_STYLE_TYPE_FULL_SCREEN)
        return PAGE_STYLE_TYPE_BOTTOM_SHEET == currentPageStyle
    }

    override fun isFullScreen(): Boolean {
        currentPageStyle = bundleArguments.getString(KEY_PAGE_STYLE, PAGE_STYLE_TYPE_FULL_SCREEN)
        return PAGE_STYLE_TYPE_FULL_SCREEN == currentPageStyle
    }

    override fun isTranslationScreen(): Boolean {
        currentPageStyle = bundleArguments.getString(KEY_PAGE_STYLE, PAGE_STYLE_TYPE_FULL_SCREEN)
        return PAGE_STYLE_TYPE_TRANSLATION == currentPageStyle
    }

    override fun isTransparent(): Boolean {
        currentPageStyle = bundleArguments.getString(KEY_PAGE_STYLE, PAGE_STYLE_TYPE_FULL_SCREEN)
        return PAGE_STYLE_TYPE_BOTTOM_SHEET == currentPageStyle
    }

    /**
     * A cancel is reported only before a successful login; success paths set loginSuccess first
     * and then call this, so they skip the cancel notice.
     */
    override fun onBackPressed(): Boolean {
        if (!loginSuccess) {
            MemberNotifyService.instance.onLoginCancel("ACTION_BACK_PRESSED")
        }
        return super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val screenStr = newConfig.toString()
        // Detects portrait by searching the Configuration string for the rotation text; on a match
        // outside the translation style it restores the logo and shows the agreement and icon row
        // again.
        if (screenStr.contains("mDisplayRotation=ROTATION_0") && !isTranslationScreen()) {
            resetView()
            cbAgreement?.visibility = View.VISIBLE
            tvAgreement?.visibility = View.VISIBLE
            llThirdPartyLogin?.visibility = View.VISIBLE
            // Re-runs the spacing check after the new layout pass, full-screen page only.
            view?.post {
                if (isFullScreenPage) {
                    adjustPageDistance()
                }
            }
        }
        // The marketing area is resized on every configuration change, portrait or not.
        resetMarketingIconLayout()
    }

    /**
     * Sizes the marketing area from the screen width; it does nothing without a marketing icon.
     */
    private fun resetMarketingIconLayout() {
        if (!hasMarketing()) return
        //根据屏幕宽度自适应宽度
        val width =
            DeviceUtils.floatPxToDp(context, DeviceUtils.getCurrentScreenWidth().toFloat()) / 3.9f
        val marginParams = llMarketing?.layoutParams as? ViewGroup.MarginLayoutParams
        marginParams?.height = dpToPx(34 + width)
        marginParams?.bottomMargin = dpToPx(25 + width)
        ivMarketingIcon?.run { layoutParams?.height = dpToPx(width) }
    }


    /**
     * Puts the logo back to a loginIconHeight square with contentMargin below it, and resets
     * adjustHeight so later keyboard animations start from the unshifted margin.
     */
    private fun resetView() {
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
        adjustHeight = contentMargin
        val ivIconLayoutParams =
            ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
        ivIconLayoutParams?.bottomMargin = contentMargin
        ivIconLayoutParams?.width = loginIconHeight.toInt()
        ivIconLayoutParams?.height = loginIconHeight.toInt()
        ivIcon?.layoutParams = ivIconLayoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ADJUST_RESIZE makes the window report keyboard insets, which the inset listeners
        // installed on the children react to.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
        // Cleared on each view creation so a later back press reports a cancel unless a new login
        // succeeds.
        loginSuccess = false
        init(LoginPageInitializer(this, loginOpenConfig))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the child tag and the "more" state are saved; the children themselves are restored
        // by the child fragment manager.
        outState.putString(KEY_CURRENT_FRAGMENT_TAG, currShowFragmentTag)
        outState.putBoolean(KEY_IS_OPEN_MORE, isOpenMore)
    }

    /**
     * Assigned in onContainerView and used in onStart to install the root insets listener.
     */
    private var rootView: ViewGroup? = null

    /**
     * Each phone or password child calls this from its view-create callback; the listener shifts
     * the logo and passes the insets on unconsumed.
     */
    fun setKeyboardHeightListener(thisSetKeyboardHeightListener: ChildFragment) {
        thisSetKeyboardHeightListener.keyboardControlView?.let { controlView ->
            ViewCompat.setOnApplyWindowInsetsListener(controlView) { view, windowInsets ->
                refreshLayout(thisSetKeyboardHeightListener, windowInsets, view)
                windowInsets
            }
        }
    }

    /**
     * Moves the logo's bottom margin so the child's keyboard control stays above the keyboard; the
     * forgot-password page is left alone.
     */
    private fun refreshLayout(
        childFragment: ChildFragment?,
        insets: WindowInsetsCompat,
        view: View?,
    ): WindowInsetsCompat {
        if (childFragment != null) {
            if (childFragment.isOpenForgotPage) {
                return insets
            }
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // With the keyboard hidden, the margin animates from its current value back to
            // adjustHeight and the child is told the keyboard is gone.
            if (!imeVisible) {
                val ivLayoutParams =
                    ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                val animator: ValueAnimator =
                    ValueAnimator.ofInt(ivLayoutParams?.bottomMargin ?: 0, adjustHeight)
                animator.addUpdateListener { valueAnimator ->
                    (valueAnimator.animatedValue as? Int)?.let { int ->
                        ivLayoutParams?.bottomMargin = int
                        ivIcon?.layoutParams = ivLayoutParams
                    }
                }
                animator.duration = 200
                animator.start()
                childFragment.onHideKeyBoard()
                return insets
            }
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val coordinates = IntArray(2)
            view?.getLocationInWindow(coordinates)
            val viewBottom = childFragment.keyboardControlBottom ?: 0
            val rootViewHeight = view?.rootView?.height ?: 0
            PassportLog.debug("dbg keyboardHeight=${keyboardHeight}, viewBottom=${viewBottom}, rootViewHeight=${rootViewHeight}")

            // Covered height is how far the control's bottom plus the keyboard height goes past
            // the root height, clamped to at least 0; a zero keyboard height gives 0.
            var coveredHeight = keyboardHeight.takeIf { it > 0 }?.let {
                max(0, viewBottom + it - rootViewHeight)
            } ?: 0
            PassportLog.debug("dbg 1. coveredHeight=${coveredHeight}")
            // Capped at 100 px. Example: control bottom 1800, keyboard 900 and root 2400 give 300,
            // reduced to 100.
            if (coveredHeight > 100) coveredHeight = 100
            PassportLog.debug("dbg 2. coveredHeight=${coveredHeight}")

            if (coveredHeight > 0) {
                val ivLayoutParams =
                    ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                // The start value is computed rather than read from the layout. Example with
                // adjustHeight and contentMargin both 60 at 3x density: start = 60 + 78 = 138 and
                // end = 60 + 100 + 174 - 60 = 274.
                val startHeight = adjustHeight + dpToPxInt(26)
                val endHeight =
                    adjustHeight + coveredHeight + dpToPx(58f) - contentMargin

                PassportLog.debug("dbg adjustHeight=${adjustHeight} coveredHeight=${coveredHeight}, startMargin=${startHeight}, endMargin=${endHeight}")
                val animator: ValueAnimator = ValueAnimator.ofInt(startHeight, endHeight)
                animator.duration = 200
                animator.addUpdateListener { valueAnimator ->
                    (valueAnimator.animatedValue as? Int)?.let { int ->
                        ivLayoutParams?.bottomMargin = int
                        ivIcon?.layoutParams = ivLayoutParams
                    }
                }
                animator.start()
            }
        }
        return insets
    }

    /** 防止弹出键盘时多次调用onApplyWindowInsets */
    var childChange = false

    /**
     * Acts on currentChildFragment, so it has an effect only when a ChildFragment has been shown.
     */
    fun refreshChildFragmentLayout(insets: WindowInsetsCompat) {
        refreshLayoutNoIcon(currentChildFragment, insets)
    }

    /**
     * Same as refreshChildFragmentLayout, but the caller supplies the keyboard height and
     * visibility instead of insets.
     */
    fun refreshLayoutForAndroid10(keyboardHeight: Int, isShowImm: Boolean) {
        refreshLayoutNoIconAndroid10(currentChildFragment, keyboardHeight, isShowImm)
    }

    /**
     * Shifts flContainer's bottom margin instead of the logo; unlike refreshLayout the covered
     * height is not capped at 100.
     */
    private fun refreshLayoutNoIcon(
        childFragment: ChildFragment?,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        if (childFragment != null) {
            if (childFragment.isOpenForgotPage) {
                return insets
            }
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            PassportLog.debug("MainLoginFragment refreshLayoutNoIcon imeVisible: $imeVisible")
            childFragment.keyboardControlView?.let {
                if (!imeVisible) {
                    // Without a prior shift nothing is restored, which also skips repeated
                    // hidden-keyboard callbacks.
                    if (!childChange) {
                        return insets
                    }
                    childChange = false
                    val flContainerLayoutParams =
                        flContainer?.layoutParams as? ConstraintLayout.LayoutParams
                    val animator: ValueAnimator =
                        ValueAnimator.ofInt(
                            flContainerLayoutParams?.bottomMargin ?: 0,
                            adjustHeight + dpToPxInt(26)
                        )
                    animator.addUpdateListener { valueAnimator ->
                        (valueAnimator.animatedValue as? Int)?.let { int ->
                            flContainerLayoutParams?.bottomMargin = int
                            flContainer?.layoutParams = flContainerLayoutParams
                        }
                    }
                    animator.duration = 200
                    animator.start()
                    childFragment.onHideKeyBoard()
                    return insets
                }
                val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // Keyboard heights above 70% of the screen height are ignored; on a 2400 px screen
                // anything over 1680 px changes nothing.
                if (keyboardHeight > DeviceUtils.getCurrentScreenHeight() * 0.7) {
                    return insets
                }

                val coordinates = IntArray(2)
                it.getLocationInWindow(coordinates)
                // With no keyboardControlBottom from the child, no shift is made.
                childFragment.keyboardControlBottom?.let { viewBottom ->
                    val rootViewHeight = it.rootView?.height?.takeIf { it > 0 } ?: 0
                    val coveredHeight = keyboardHeight.takeIf { it > 0 }?.let {
                        max(0, viewBottom + it - rootViewHeight)
                    } ?: 0
                    if (coveredHeight > 0) {
                        // Recorded before animating so the next hidden-keyboard inset knows to
                        // restore the margin.
                        childChange = true
                        val flContainerLayoutParams =
                            flContainer?.layoutParams as? ConstraintLayout.LayoutParams
                        val startMargin = dpToPxInt(26) + adjustHeight
                        // Same formula as refreshLayout but with 58dp as an integer and no cap, so
                        // a 300 px overlap shifts the container by all 300 px.
                        val endMargin =
                            adjustHeight + coveredHeight + dpToPxInt(58) - contentMargin
                        val animator: ValueAnimator =
                            ValueAnimator.ofInt(startMargin, endMargin)
                        animator.duration = 200
                        animator.addUpdateListener { valueAnimator ->
                            (valueAnimator.animatedValue as? Int)?.let { int ->
                                flContainerLayoutParams?.bottomMargin = int
                                flContainer?.layoutParams = flContainerLayoutParams
                            }
                        }
                        animator.start()
                    }
                }
            }
        }
        return insets
    }

    /**
     * Android 10 path: visibility and height come from the caller, there is no 70% guard, and a
     * null control bottom counts as 0.
     */
    private fun refreshLayoutNoIconAndroid10(
        childFragment: ChildFragment?,
        keyboardHeight: Int,
        imeVisible: Boolean,
    ) {
        if (childFragment != null) {
            if (childFragment.isOpenForgotPage) {
                return
            }
            childFragment.keyboardControlView?.let {
                if (!imeVisible) {
                    if (!childChange) {
                        return
                    }
                    childChange = false

                    val flContainerLayoutParams =
                        flContainer?.layoutParams as? ConstraintLayout.LayoutParams
                    val animator: ValueAnimator =
                        ValueAnimator.ofInt(
                            flContainerLayoutParams?.bottomMargin ?: 0,
                            adjustHeight + dpToPxInt(26)
                        )
                    animator.addUpdateListener { valueAnimator ->
                        (valueAnimator.animatedValue as? Int)?.let { int ->
                            flContainerLayoutParams?.bottomMargin = int
                            flContainer?.layoutParams = flContainerLayoutParams
                        }
                    }
                    animator.duration = 200
                    animator.start()
                    childFragment.onHideKeyBoard()
                    return
                }

                val coordinates = IntArray(2)
                it.getLocationInWindow(coordinates)
                val viewBottom = childFragment.keyboardControlBottom ?: 0
                val rootViewHeight = it.rootView?.height?.takeIf { it > 0 } ?: 0
                // A zero control bottom makes the sum negative for any keyboard shorter than the
                // root, so coveredHeight stays 0 and no shift happens.
                val coveredHeight = keyboardHeight.takeIf { it > 0 }?.let {
                    max(0, viewBottom + it - rootViewHeight)
                } ?: 0
                if (coveredHeight > 0) {
                    childChange = true
                    val flContainerLayoutParams =
                        flContainer?.layoutParams as? ConstraintLayout.LayoutParams
                    val startMargin = dpToPxInt(26) + adjustHeight
                    val endMargin =
                        adjustHeight + coveredHeight + dpToPxInt(58) - contentMargin
                    val animator: ValueAnimator =
                        ValueAnimator.ofInt(startMargin, endMargin)
                    animator.duration = 200
                    animator.addUpdateListener { valueAnimator ->
                        (valueAnimator.animatedValue as? Int)?.let { int ->
                            flContainerLayoutParams?.bottomMargin = int
                            flContainer?.layoutParams = flContainerLayoutParams
                        }
                    }
                    animator.start()
                }
            }
        }
    }

    /**
     * Resting margin for the logo or container; it takes contentMargin's value when the fragment
     * is constructed, and adjustPageDistance and resetView assign it later.
     */
    private var adjustHeight = contentMargin

    private fun observeViewModel(savedInstanceState: Bundle?) {
        // The view model picks the default child for this page type and the flag passed on to the
        // password child.
        val (defaultFragmentTag, leftBtnText) = mainLoginViewModel.defaultShowFragmentTag(
            isFullScreenPage
        )
        val cachedFragment = savedInstanceState?.getString(KEY_CURRENT_FRAGMENT_TAG, null)
        // A saved tag is kept only when LoginFragmentTag.fromTag recognizes it; otherwise the
        // default child is used.
        if (!cachedFragment.isNullOrEmpty()) {
            currShowFragmentTag = cachedFragment
            currShowLoginFragmentTag = LoginFragmentTag.fromTag(currShowFragmentTag.orEmpty())
            if (currShowLoginFragmentTag == null) {
                currShowFragmentTag = defaultFragmentTag.tag
                currShowLoginFragmentTag = defaultFragmentTag
            }
        } else {
            currShowFragmentTag = defaultFragmentTag.tag
            currShowLoginFragmentTag = defaultFragmentTag
        }
        // Requests the first child before the observer below is registered; the switch happens
        // when the LiveData delivers to that observer.
        mainLoginViewModel.showChildFragment(
            currShowLoginFragmentTag ?: defaultFragmentTag, leftBtnText
        )
        // A null emission is ignored, and any tag other than the three handled ones opens the
        // phone-code child.
        mainLoginViewModel.showChildFragmentLive.observe(viewLifecycleOwner) { fragmentTag ->
            val (tag, leftBtnText) = fragmentTag ?: return@observe
            when (tag) {
                LoginFragmentTag.MOBILE_AUTH_LOGIN -> {
                    showMobileAuthFragment(mainLoginViewModel.loginPhoneInfoLive.value)
                }

                LoginFragmentTag.PHONE_LOGIN -> {
                    showPhoneLoginFragment()
                }

                LoginFragmentTag.PHONE_PASSWORD_LOGIN -> {
                    showPhonePasswordLoginFragment(leftBtnText)
                }

                else -> {
                    showPhoneLoginFragment()
                }
            }
        }
        mainLoginViewModel.mobileProtocolLive.observe(viewLifecycleOwner) { protocolList ->
            val type = R.string.login_protocol_format
            // 增加指纹登录的协议
            val licenseInfoList = mutableListOf<LicenseInfo>()
            // The biometric rules document is appended only while biometrics are offered and
            // nothing is enrolled yet.
            if (isShowBiometric() && !hasBiometricEncryptedData()) {
                LicenseInfo().apply {
                    key = "biometric"
                    showName = "《生物识别服务通用规则》"
                    url = AccountConfigFetch.getAccountConfig().biometricProtocolUrl
                    licenseInfoList.add(this)
                }
            }
            // A null protocol list gives null text, which hides both the checkbox and the
            // agreement text below.
            val protocolText = protocolList?.let {
                val listData = protocolList.toMutableList()
                licenseInfoList.takeIf { it.isNotEmpty() }?.let {
                    listData.addAll(licenseInfoList)
                }
                listData.getProtocolLicenseText(
                    type,
                    requireContext(),
                    false,
                    isFullScreenPage,
                    isFullScreenPage,
                    if (isTranslationScreen()) ContextCompat.getColor(
                        requireContext(),
                        R.color.login_translation_protocol_color
                    ) else 0
                )
            }

            if (protocolText.isNullOrEmpty()) {
                tvAgreement?.visibility = View.GONE
                cbAgreement?.visibility = View.GONE
            } else {
                tvAgreement?.visibility = View.VISIBLE
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.text = protocolText
                // LinkMovementMethod makes the links in the text clickable, and the transparent
                // highlight removes the tap highlight.
                tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
                tvAgreement?.highlightColor =
                    ResourcesCompat.getColor(resources, android.R.color.transparent, null)
            }

        }

        mainLoginViewModel.showProtocolDialogLive.observe(viewLifecycleOwner) {
            // The pair carries whether to use the mobile-auth licenses and which login type the
            // dialog is for.
            it ?: return@observe
            showProtocolDialog(it.first, it.second)
        }
        mainLoginViewModel.showLoadingLive.observe(viewLifecycleOwner) { show ->
            if (show) {
                // loadingDialog is lazy, so the first show creates it.
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        mainLoginViewModel.loginResultLive.observe(viewLifecycleOwner) { loginResult ->
            if (!isTranslationScreen() || (!(loginResult?.loginSuccess ?: false))) {
                ToastUtils.showToastText(
                    loginResult?.prompt
                )
            }

            loginSuccess = loginResult?.loginSuccess ?: false
            // A full-screen success closes the page through onBackPressed, and loginSuccess is
            // already true so no cancel is sent; every other result goes to loginSuccessListener.
            if (loginSuccess && isFullScreenPage) {
                onBackPressed()
            } else {
                loginSuccessListener?.invoke(loginSuccess)
            }
        }
        mainLoginViewModel.showAreaCodeDialogLive.observe(viewLifecycleOwner) { show ->
            if (show) {
                //没数据则不弹
                val areaCodeList = MainLoginService.instance.getCountryCodes()
                // The area-code sheet opens only with a non-empty country list and only if it is
                // not already showing; its exposure is logged on each opening.
                if (areaCodeList.isNullOrEmpty()) {
                    return@observe
                }
                // 选择国家地区号码
                if (!areaCodeBottomSheetDlg.isShowing) {
                    areaCodeBottomSheetDlg.setData(areaCodeList)
                    areaCodeBottomSheetDlg.show()
                    buildLoginLog(
                        spmb = "getcode_panel",
                        spmc = "page",
                    ).commitToWidgetExpose()
                }
            }
        }

        mainLoginViewModel.showAgreementCbLive.observe(viewLifecycleOwner){ isShow ->
            cbAgreement?.post{
                cbAgreement?.visibility = if (isShow) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showPhoneLoginFragment() {
        // A new instance is built on every call, but showFragment uses it only when no child with
        // this tag exists yet; otherwise the existing child is shown and this one is dropped.
        val phoneLoginFragment = PhoneLoginFragment()
        // Lets the child install the keyboard insets listener once its view exists.
        phoneLoginFragment.setOnViewCreateListener { thisSetKeyboardHeightListener ->
            setKeyboardHeightListener(thisSetKeyboardHeightListener)
        }
        val phoneLoginBundle = Bundle()
        phoneLoginBundle.putString(KEY_PAGE_STYLE, currentPageStyle)
        phoneLoginBundle.putInt(KEY_MARKETING_ICON_RES, marketingIconRes)
        phoneLoginBundle.putString(KEY_MARKETING_ICON_URL, marketingIconUrl)
        // 场景值
        phoneLoginBundle.putString("scene_type", currentSceneType)
        phoneLoginBundle.putString("game_id", getGameId())
        phoneLoginBundle.putString(KEY_LOGIN_BTN_STR,getBtnStr())
        phoneLoginFragment.bundleArguments = phoneLoginBundle
        showFragment(LoginFragmentTag.PHONE_LOGIN) {
            phoneLoginFragment
        }
    }

    // “更多”是否展开
    private var isOpenMore: Boolean = false
    private var marketingIconRes: Int = 0

    /**
     * Order: refresh the protocol text, update the icon row, hide the old child, add or show the
     * new one, commit, then hand over the focus listener.
     */
    private fun showFragment(tag: LoginFragmentTag, initFragment: () -> Fragment) {
        mainLoginViewModel.refreshProtocol(tag)
        val transaction = childFragmentManager.beginTransaction()
        when (tag.tag) {
            LoginFragmentTag.MOBILE_AUTH_LOGIN.tag -> {
                if (isTranslationScreen()) {
                    showOtherView(true, false)
                }
                // The ignore index is the entry for the page now shown: fingerprint (0) on the
                // mobile-auth page when biometrics are offered, nothing otherwise.
                refreshMoreView(if (isShowBiometric()) setOf(0) else emptySet())
            }

            LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag -> {
                if (isTranslationScreen()) {
                    // Runs before currShowFragmentTag changes, so it still holds the previous tag;
                    // the fade animates only when leaving the mobile-auth page.
                    showOtherView(false, LoginFragmentTag.MOBILE_AUTH_LOGIN.tag == currShowFragmentTag)
                }
                // Hides the password icon, index 2 after the fingerprint entry or 1 without it,
                // matching getThirdPartyLoginData's order.
                refreshMoreView(if (isShowBiometric()) setOf(2) else setOf(1))
            }

            LoginFragmentTag.PHONE_LOGIN.tag -> {
                if (isTranslationScreen()) {
                    showOtherView(false, LoginFragmentTag.MOBILE_AUTH_LOGIN.tag == currShowFragmentTag)
                }
                // Hides the SMS-code icon, index 1 after the fingerprint entry or 0 without it.
                refreshMoreView(if (isShowBiometric()) setOf(1) else setOf(0))
            }
        }

        // The old child is hidden, not removed, so switching back later reuses it with its state.
        currShowFragmentTag?.let { oldTag ->
            childFragmentManager.findFragmentByTag(oldTag)
                ?.let { transaction.hide(it) }
        }

        var newFragment: Fragment? =
            childFragmentManager.findFragmentByTag(tag.tag)
        // Updated before the exposure logging below, so getSpmb already reports the new page.
        currShowFragmentTag = tag.tag
        currShowLoginFragmentTag = tag
        if (newFragment == null) {
            newFragment = initFragment()
            currentChildFragment = newFragment as? ChildFragment
            transaction.add(
                R.id.flChildContainer,
                newFragment,
                tag.tag
            )
            //曝光
            thirdPartyViews.filter {
                it.visibility == View.VISIBLE
            }.forEach {
                val loginType = (it.tag as? String) ?: ""
                if ("fingerprint" == loginType) {
                    buildLoginLog(
                        spmb = getSpmb(),
                        spmc = "fingerprint_button"
                    ).add(
                        "device_finger_status",
                        if (hasBiometricEncryptedData()) "yes" else "no"
                    ).commitToWidgetExpose()
                } else {
                    buildLoginLog(
                        spmb = getSpmb(),
                        spmc = getSpmc()
                    ).add("button_name", loginType).commitToWidgetExpose()
                }
            }
        } else {
            currentChildFragment = newFragment as? ChildFragment
            transaction.show(newFragment)
        }
        // commit is asynchronous; currentChildFragment is already set, so the focus listener can
        // be passed on straight away.
        transaction.commit()

        val loginFragment = currentChildFragment
        when (loginFragment) {
            is PhoneLoginFragment -> {
                loginFragment.editTextOnFocusChangeListener = editTextOnFocusChangeListener
            }

            is PasswordLoginFragment -> {
                loginFragment.editTextOnFocusChangeListener = editTextOnFocusChangeListener
            }
        }
    }

    /**
     * isDefaultShowPwd reaches the child as first_type "yes" or "no".
     */
    private fun showPhonePasswordLoginFragment(isDefaultShowPwd: Boolean = false) {
        val passwordLoginFragment = PasswordLoginFragment()
        passwordLoginFragment.setOnViewCreateListener { thisSetKeyboardHeightListener ->
            setKeyboardHeightListener(thisSetKeyboardHeightListener)
        }
        val passwordLoginBundle = Bundle()
        passwordLoginBundle.putString(KEY_PAGE_STYLE, currentPageStyle)
        passwordLoginBundle.putString("scene_type", currentSceneType)
        passwordLoginBundle.putString("game_id", getGameId())
        passwordLoginBundle.putString(
            KEY_LOGIN_BTN_STR,
            getBtnStr()
        )
        // 是否打开密码输入框的按钮
        val type = if (isDefaultShowPwd) "yes" else "no"
        passwordLoginBundle.putString("first_type", type)
        passwordLoginBundle.putInt(KEY_MARKETING_ICON_RES, marketingIconRes)
        passwordLoginBundle.putString(KEY_MARKETING_ICON_URL, marketingIconUrl)
        passwordLoginFragment.bundleArguments = passwordLoginBundle
        showFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN) {
            passwordLoginFragment
        }
    }


    /**
     * 秒换页面点击使用其他方式登录
     */
    private fun translationPhoneLogin() {
        buildLoginLog(
            spmb = getSpmb(),
            spmc = "other_login_method",
            spmd = "button",
            type = if (mainLoginViewModel.getProtocolCheck()) "1" else "2"
        ).commitToWidgetClick()
        showPhoneLoginFragment()
    }

    // 是否已登录成功
    private var loginSuccess = false
    /**
     * Built once and reused; later calls only replace the content text and show it again.
     */
    private var protocolDialog: Dialog? = null
    // its item click puts the picked code into the view model (AreaCodeItemClickListener)
    private val areaCodeBottomSheetDlg: AreaCodeBottomSheetDlg by lazy(AreaCodeDialogProvider(this))

    /**
     * Shows the agreement prompt for a login type, using the mobile-auth license list or the
     * general one.
     */
    private fun showProtocolDialog(isShowMobileAuthLicense: Boolean, loginType: String) {
        val licensList = if (isShowMobileAuthLicense) {
            mainLoginViewModel.mobileProtocolLive.value
        } else {
            mainLoginViewModel.protocolLive.value
        }
        val protocolText = licensList?.let {
            val type = R.string.login_protocol_dialog_format
            it.getProtocolLicenseText(
                type,
                requireContext(),
                true,
                false,
                isFullScreenPage,
                0
            )
        }
        // Stored in a field so the reused dialog's button handlers log the latest login type
        // rather than the first one.
        thirdLoginType = loginType
        buildLoginLog(
            spmb = "agreement",
            spmc = "page"
        ).add(mapOf("login_type" to thirdLoginType))
            .commitToWidgetExpose()
        if (null != protocolDialog) {
            val tvContent: TextView? =
                protocolDialog?.findViewById(R.id.third_party_opt_dialog_second_text_tv)
            tvContent?.setText(protocolText)
            protocolDialog?.show()
        } else {
            val wrapper = ThemeUtils.getThemeContext(this)
            val tempDialog = Dialog(wrapper)
            protocolDialog = tempDialog
            protocolDialog?.apply {
                setContentView(
                    R.layout.login_third_party_opt_dialog,
                )
                if (tempDialog.window != null) {
                    tempDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

                val tvTitle: TextView? =
                    tempDialog.findViewById(R.id.third_party_opt_dialog_title_tv)
                val tvContent: TextView? =
                    tempDialog.findViewById(R.id.third_party_opt_dialog_second_text_tv)
                val tvAgree: TextView? =
                    tempDialog.findViewById(R.id.third_party_opt_dialog_agree_tv)
                val tvCancel: TextView? =
                    tempDialog.findViewById(R.id.third_party_opt_dialog_cancel_tv)
                tvTitle?.text = wrapper.resources.getText(R.string.login_protocol_dialog_title)
                tvAgree?.setTextColor(wrapper.getAccountColorPrimary())
                tvContent?.text = protocolText
                tvContent?.movementMethod = LinkMovementMethod.getInstance()
                tvContent?.highlightColor =
                    ResourcesCompat.getColor(resources, android.R.color.transparent, null)
                // Agreeing ticks the checkbox and records the agreement in the view model before
                // the dialog closes.
                tvAgree?.setOnClickListener { it ->
                    cbAgreement?.isChecked = true
                    mainLoginViewModel.protocolCheck(true)
                    this@MainLoginFragment.buildLoginLog(
                        spmb = "agreement",
                        spmc = "btn"
                    ).add(
                        mapOf(
                            "login_type" to thirdLoginType,
                            "button_name" to "确认"
                        )
                    ).commitToWidgetClick()
                    dismiss()
                }
                // Cancel only logs and closes; the checkbox is left as it was.
                tvCancel?.setOnClickListener {
                    this@MainLoginFragment.buildLoginLog(
                        spmb = "agreement",
                        spmc = "btn"
                    ).add(
                        mapOf(
                            "login_type" to thirdLoginType,
                            "button_name" to "取消"
                        )
                    ).commitToWidgetClick()
                    dismiss()
                }

                tempDialog.show()
            }
        }
    }

    /**
     * Starts the platform's own login through the shared OAuth service; PLATFORM_NONE, any
     * platform without a scene string, or no registered service does nothing.
     */
    private fun pullUpThirdPartyLogin(platform: OauthPlatformConfig) {
        if (platform == PLATFORM_NONE) {
            return
        }
        val scene = when (platform) {
            PLATFORM_WECHAT -> {
                "wechat"
            }

            PLATFORM_QQ -> {
                "qq"
            }

            PLATFORM_TAOBAO -> {
                "taobao"
            }

            PLATFORM_ALIPAY -> {
                "alipay"
            }

            else -> return
        }
        val payOauthService = OauthServiceHolder.getOauthService()
        if (null != payOauthService) {
            // Sends the current spmb, the view model's scene type and the game id with the
            // request.
            val bundle = Bundle().apply {
                putString("spmb", getSpmb())
                putString("scene_type", mainLoginViewModel.loginSceneType)
                putString("game_id", getGameId())

            }
            payOauthService.thirdPartyLogin(
                platform,
                bundle,
                object : PassportOauthInterface.ThirdPartyLoginListener {
                    // Success follows the same path as a LiveData success: full screen closes
                    // through onBackPressed, otherwise loginSuccessListener gets true.
                    override fun onSuccess(queryUserInfo: QueryUserInfo?) {
                        this@MainLoginFragment.buildLoginLog(
                            spmb = getSpmb(),
                            spmc = getSpmc(),
                            spmd = getSpmd(),
                            type = scene,
                            result = true
                        ).commitToCustom()
                        loginSuccess = true
                        if (isFullScreenPage) {
                            onBackPressed()
                        } else {
                            loginSuccessListener?.invoke(loginSuccess)
                        }
                    }

                    // Failure logs the platform's code and message and shows a generic toast; no
                    // listener is called.
                    override fun onFail(code: String, msg: String) {
                        loginSuccess = false
                        this@MainLoginFragment.buildLoginLog(
                            spmb = getSpmb(),
                            spmc = getSpmc(),
                            spmd = getSpmd(),
                            type = scene,
                            result = false
                        ).add(
                            mapOf(
                                "error_code" to code,
                                "error_msg" to msg
                            )
                        ).commitToCustom()
                        ToastUtils.showToastText("登录失败")
                    }
                })
        }
    }

    /**
     * Created from the themed context on first access, which is the first showLoadingLive emission
     * of true.
     */
    private val loadingDialog: Dialog by lazy {
        createLoadingDialog()
    }

    private fun createLoadingDialog(): Dialog {
        return LoadingDialog(ThemeUtils.getThemeContext(this))
    }

    override fun onStart() {
        super.onStart()
        // Installs a listener on the root that passes insets through unchanged, replacing any
        // earlier listener on that view.
        rootView?.let { it ->
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                insets
            }
        }
    }

    /**
     * Chooses the layout and logo size from the page style, builds the inflater (compact for short
     * full-screen displays), inflates, and then runs initView and the direct platform launch.
     */
    override fun onContainerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        parent: View?,
        savedInstanceState: Bundle?,
    ): View {
        val wrapper = ThemeUtils.getThemeContext(this)
        val layoutId: Int
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig

        // Bottom sheet and translation take the logo size from a dimension resource; full screen
        // takes it from the container config, or 170dp.
        when {
            isBottomSheet() -> {
                layoutId = R.layout.login_bottom_sheet_home_page
                isFullScreenPage = false
                loginIconHeight = resources.getDimension(R.dimen.home_page_login_icon_height)
            }

            isTranslationScreen() -> {
                layoutId = R.layout.login_biz_post_home_page
                isFullScreenPage = false
                loginIconHeight = resources.getDimension(R.dimen.home_page_login_icon_height)
            }

            else -> {
                layoutId = R.layout.login_biz_main_page
                isFullScreenPage = true

                loginIconHeight = dpToPxFloat(loginOpenConfig?.loginIconHeight ?: 170f)
            }
        }

        val cloneInflater: LayoutInflater

        // The full-screen branch always inflates through a copied configuration:
        // smallestScreenWidthDp is forced to 320 below 680dp of height and to 340 otherwise, and
        // only the compact case also lowers the density.
        if (isFullScreen()) {
            // 屏幕高度低于阈值时降密度渲染，并将 logo 压缩到 [COMPACT_HEADER_MIN_PX, COMPACT_HEADER_FULL_PX] 区间内
            val res = resources
            val cfg = res.configuration
            val screenHeightDp = cfg.screenHeightDp
            val ratio = screenHeightDp.toFloat() / cfg.screenWidthDp
            PassportLog.debug("MainLoginFragment onContainerView, screenHeightDp: $screenHeightDp, smallestWidthDp: ${cfg.smallestScreenWidthDp}, ratio: $ratio")
            val isCompact = screenHeightDp < 680
            val compactSw = if (isCompact) 320 else 340
            val compactCfg = Configuration(cfg).apply { smallestScreenWidthDp = compactSw }
            compactHeaderHeightPx = null
            // 仅 compact 分支需要根据当前屏幕高度动态调整 logo 高度，写入 loginIconHeight
            if (isCompact) {
                // reservedPx = 屏幕 px 高度扣除按钮区后的可用空间
                val density = cfg.densityDpi / DENSITY_DEFAULT.toFloat()
                // reservedPx is the screen height minus the 135dp button area, in px. Example:
                // 600dp at 320 dpi (density 2) gives (600 - 135) × 2 = 930.
                val reservedPx = (screenHeightDp - COMPACT_RESERVED_DP) * density
                // Continuing: (930 - 200) / 852 ≈ 0.857 is within [0.72, 1], so the density
                // becomes 320 × 0.857 = 274 dpi.
                val scale = ((reservedPx - COMPACT_HEADER_MIN_PX) / COMPACT_FORM_FULL_PX)
                    .coerceIn(COMPACT_MIN_SCALE, 1f)
                compactCfg.densityDpi = (cfg.densityDpi * scale).toInt()
                // When the scale is not clamped this is always 200, since reservedPx - 852 × scale
                // = 200; overall fitHeaderPx = max(200, reservedPx - 852), e.g. 650dp at 3x gives
                // scale 1 and 1545 - 852 = 693.
                val fitHeaderPx = (reservedPx - COMPACT_FORM_FULL_PX * scale).coerceIn(
                    COMPACT_HEADER_MIN_PX,
                    COMPACT_HEADER_FULL_PX,
                ).toInt()
                compactHeaderHeightPx = fitHeaderPx
                val ivHeight = loginIconHeight
                // The logo shrinks in proportion to the header height: with fitHeaderPx 200, a 340
                // px logo becomes 340 × 200 / 812 ≈ 83.7 px.
                loginIconHeight = ivHeight * (fitHeaderPx / COMPACT_HEADER_FULL_PX)
                PassportLog.debug("MainLoginFragment compact s: $scale, densityDpi: ${compactCfg.densityDpi}, headerPx: $fitHeaderPx")
            }
            // Keeps the wrapper's theme on top of the altered configuration; the context is also
            // kept in compactInflateContext.
            val compactContext = ContextThemeWrapper(
                wrapper.createConfigurationContext(compactCfg),
                wrapper.theme,
            )
            compactInflateContext = compactContext
            cloneInflater = inflater.cloneInContext(compactContext)
        } else {
            cloneInflater = inflater.cloneInContext(wrapper)
            compactInflateContext = null
            compactHeaderHeightPx = null
        }

        // Inflated with the cloned inflater so the layout resolves resources against the compact
        // or themed context chosen above.
        val root = cloneInflater.inflate(layoutId, container, false)
        initView(root, parent, wrapper, savedInstanceState)
        checkPullUpThirdPartyLogin()
        rootView = root as? ViewGroup?
        loginOpenConfig?.loginIconMarginBottom?.let {
            contentMargin = dpToPx(it)
        }

        val smallestScreenWidth = resources.configuration.smallestScreenWidthDp
        // Needs llMarketing and ivMarketingIcon, which initView looks up.
        resetMarketingIconLayout()
        return root
    }

    // 压缩渲染时使用的 inflate 上下文，非压缩时为 null
    internal var compactInflateContext: Context? = null

    // 压缩分支下 logo 可用的 px 高度，非压缩时为 null
    internal var compactHeaderHeightPx: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 场景值
        currentSceneType =
            bundleArguments.getString("scene_type", "default_login")
        val needReLogin = bundleArguments.getBoolean("need_re_login", false)
        val isTranslation = isTranslationScreen()
        sceneTypeStr = currentSceneType
        // Restored here, before the view exists, so the first refreshMoreView already uses the
        // saved expanded state.
        isOpenMore = savedInstanceState?.getBoolean(KEY_IS_OPEN_MORE, false) ?: false
        mainLoginViewModel.loginSceneType = currentSceneType
        mainLoginViewModel.setIsTransition(isTranslation)
        //打点
        PassportStatLogger.buildLog(eventId = "login_page").apply {
            this.addParam("a10", sceneTypeStr)
            this.addParam("a2", needReLogin)
            this.addParam("a3", MainLoginService.instance.hasPendingLogin())
            this.addParam("a4", MainLoginService.instance.getLoginStatusFlag())
        }.commitAsyncTimed()

        if (MainLoginService.instance.hasPendingLogin()) {
            MainLoginService.instance.setPendingLogin(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Strips the "*" mask from the pre-fetched phone number, so "12****34" becomes "1234", and
        // asks whether that number is registered.
        silentSignAgreement =
            (mainLoginViewModel.loginPhoneInfoLive.value?.phoneNumber?.replace("*", "")
                .orEmpty()).let {
                val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
                (loginOpenConfig?.silentSignEnable ?: true).let { isOpen ->
                    isOpen && MainLoginService.instance.isPhoneRegistered(it)
                }
            }
        mainLoginViewModel.refreshSilentSignAgreement(silentSignAgreement)
    }

    /**
     * The setter forwards the listener to the current phone or password child; showFragment passes
     * it on again after each switch.
     */
    var editTextOnFocusChangeListener: ((View) -> Unit)? = null
        set(value) {
            (currentChildFragment as? PhoneLoginFragment)?.run {
                editTextOnFocusChangeListener = value
            }

            (currentChildFragment as? PasswordLoginFragment)?.run {
                editTextOnFocusChangeListener = value
            }
            field = value
        }

    private fun hidePhoneLoginIcon() {
        ivPhoneLogin?.visibility = View.GONE
    }

    /**
     * Fades between the "other method" link and the icon row; true shows the link and hides the
     * row, false does the reverse, and with isShowAni false both changes take 0 ms.
     */
    private fun showOtherView(visibility: Boolean, isShowAni: Boolean = true) {
        val duration = if (isShowAni) 150L else 0L
        if (visibility) {
            tvOther?.apply {
                // Alpha is set to 0 before the view becomes visible so it fades in rather than
                // flashing at full opacity.
                alpha = 0f
                this.visibility = View.VISIBLE
                animate().alpha(1f).setDuration(duration).withEndAction(null).start()
            }

            llThirdPartyLogin?.apply {
                // The row is set to GONE only in the end action, after the fade-out finishes.
                this.animate().alpha(0f).setDuration(duration).withEndAction { this.visibility = View.GONE }
                    .start()
            }
        } else {
            tvOther?.apply {
                this.animate().alpha(0f).setDuration(duration)
                    .withEndAction { this.visibility = View.GONE }.start()
            }

            llThirdPartyLogin?.apply {
                alpha = 0f
                this.visibility = View.VISIBLE
                animate().alpha(1f).setDuration(duration).withEndAction(null).start()
            }
        }
    }

    /**
     * Opens the one-click child; the phone number goes in the standard arguments and the page
     * settings in bundleArguments, and both are used only when the child is first created.
     */
    private fun showMobileAuthFragment(phoneInfo: LoginPhoneInfo?) {
        showFragment(LoginFragmentTag.MOBILE_AUTH_LOGIN) {
            MobileAuthLoginFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_phone_number", phoneInfo?.phoneNumber)
                }
                bundleArguments = Bundle().apply {
                    putString(KEY_PAGE_STYLE, currentPageStyle)
                    putString("scene_type", currentSceneType)
                    putString(KEY_LOGIN_BTN_STR, getBtnStr())
                    putString("game_id", getGameId())

                }
            }
        }
    }

}
