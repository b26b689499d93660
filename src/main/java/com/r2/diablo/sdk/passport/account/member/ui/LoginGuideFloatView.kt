/*
 * A floating login banner card that asks a signed-out user to log in, offering one of three button
 * modes: normal login, one-click login with the device's phone number, or fingerprint login.
 * attachToFragment must run first. It inflates the layout, creates the two view models from the
 * fragment's store, wires the card click, registers LiveData observers and adds the login
 * listener. Observers and listener callbacks then switch modes through showOneKeyLogin and
 * refreshGuideViewConfig, and they show or hide the card. loginViewType holds the current mode and
 * is stamped onto every analytics event built by buildMetaLog. The top-level functions decide
 * whether fingerprint login is allowed and show MainLoginFragment either on its own or inside a
 * bottom sheet. Each of them first hands the call to surgeonFlag when InstrumentAPI.support
 * reports it.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import account.PassportAccount
import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.metalog.MetaLogEvent
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.InputBoxListener
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.MemberConstants
import com.r2.diablo.sdk.passport.account.member.MemberDrawableRes
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.biometric.BiometricScene
import com.r2.diablo.sdk.passport.account.member.biometric.authenticateWithLifecycleOwner
import com.r2.diablo.sdk.passport.account.member.biometric.hasBiometricEncryptedData
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.getProtocolLicenseText
import com.r2.diablo.sdk.passport.account.member.interface_.SimpleLoginListener
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import com.r2.diablo.sdk.passport.account.member.utils.LoginLogUtil
import com.r2.diablo.sdk.passport.account.member.viewmodel.LoginType
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.MobileAuthLoginViewModel
import com.r2.diablo.sdk.unified_account.export.callback.SimpleBiometricCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.gallafen.base.uikit.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger3
import app.login.LoginResult as SimpleLoginResult
import passport.support.ThemeUtils
import passport.PassportTrack
import android.os.Bundle
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework as FrameworkFacade
import environment.EnvironmentSettings

/**
 **Description:  登录悬浮卡片
 */
class LoginGuideFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Fills the card in two passes. The first pass applies the fingerprint icon and button label
     * when isBiometricLoginEnabled is true. The second pass sets the title, content and icon from
     * the remote loginGuideViewConfig, falling back to the XML and resource defaults read in init.
     * Example: with biometric on and a config that has an iconUrl, the URL is ignored, the
     * fingerprint icon stays and the content becomes the "fingerprint login enabled" text. Before
     * inflateView has run, every view is null and each ?. assignment does nothing.
     */
    private fun refreshGuideViewConfig() {
        var isShowBiometricLogin = isBiometricLoginEnabled()

        if (isShowBiometricLogin) {

            Logger3.log("LoginGuideFloatView, refreshGuideViewConfig: isShowBiometricLogin = $isShowBiometricLogin")

            iconView?.setImageResource(
                MemberDrawableRes.fingerprintIcon
            )

            buttonTextView?.text = "指纹登录"
        }

        val loginGuideViewConfig = AccountConfigFetch.getInstanceLazy().loginGuideViewConfig
        // With no remote config, the title and content come only from the defaults. The icon is
        // reset to the default one unless fingerprint mode already set its own icon.
        if (loginGuideViewConfig == null) {
            titleView?.text = defaultTitle

            if (!isShowBiometricLogin) {
                iconView?.setImageResource(defaultIconResId)
                contentView?.text = defaultContent
            }else {
                contentView?.text = "您已开启指纹登录"
            }
            return
        }

        if (!loginGuideViewConfig.title.isNullOrEmpty()) {
            titleView?.text = loginGuideViewConfig.title
        } else {
            titleView?.text = defaultTitle
        }

        if (!loginGuideViewConfig.content.isNullOrEmpty()) {
            contentView?.text = loginGuideViewConfig.content
        } else {
            contentView?.text = defaultContent
        }

        // A config icon URL or the default icon is applied only outside fingerprint mode, so the
        // icon set in the first pass survives.
        if (!isShowBiometricLogin) {
            if (!loginGuideViewConfig.iconUrl.isNullOrEmpty()) {
                iconView?.setImageUrl(loginGuideViewConfig.iconUrl);
            } else {
                iconView?.setImageResource(defaultIconResId)
            }
        }else {
            // Overrides any config content, because fingerprint mode must show the enabled notice.
            contentView?.text = "您已开启指纹登录"
            contentView?.visibility = VISIBLE
        }
    }

    private fun startLogin() {
        // The bottom sheet needs childFragmentManager, which is set only by attachToFragment. With
        // a null manager, showBottomSheetLogin shows nothing. Either path passes the same
        // "guide_float_login" tag as its scene.
        if (AccountConfigFetch.getInstanceLazy().isLoginGuideBottomSheetEnable()) {
            showBottomSheetLogin(childFragmentManager, "guide_float_login")
        } else {
            PassportAccount.getInstance().memberComponent.login("guide_float_login")
        }
    }

    /**
     * 更新登录方式
     *
     * @param isShow 是否显示一键登录
     */
    @SuppressLint("SetTextI18n")
    private fun showOneKeyLogin(isShow: Boolean, loginPhoneInfo: LoginPhoneInfo? = null) {

        // The one-click layout is used only when the caller asks for it and the remote switch
        // allows it. Otherwise the normal layout is applied. Afterwards, fingerprint mode
        // overrides either result.
        val isLoginGuideOneKeyEnable =
            AccountConfigFetch.getInstanceLazy().isLoginGuideOneKeyEnable()

        if (isShow && isLoginGuideOneKeyEnable) {
            // isShowOneKeyLogin starts as null, so the first call in either direction counts as a
            // change. Exposure events are sent only on a change and only while the card is
            // VISIBLE.
            if (this.isShowOneKeyLogin != true) {
                this.isShowOneKeyLogin = true
                if (visibility == View.VISIBLE) {

                    if (isBiometricLoginEnabled()) {
                        // Sets the fingerprint type before the events are built, so their type
                        // field reads fingerprint rather than one-click.
                        loginViewType = 2
                    }

                    // The panel exposure is built after a 500 ms delay on the main thread. Its
                    // type is therefore read from loginViewType after this method has finished,
                    // for example 1 for one-click or 2 for fingerprint. The button exposure below
                    // is sent immediately.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)

                        buildMetaLog(
                            PassportTrack,
                            "login_banner",
                            "panel",
                        ).commitToWidgetExpose()
                    }

                    buildMetaLog(
                        PassportTrack,
                        "login_banner",
                        "oneclick_button",
                    ).commitToWidgetExpose()
                }
            }
            contentView?.visibility = View.VISIBLE
            // The one-click button is 56 dp tall and the normal button is 50 dp. The content line
            // is shown only in one-click mode.
            buttonLayout?.layoutParams?.height = ViewUtils.dipToPxInt(56f)
            buttonTextView?.text = "登录${loginPhoneInfo?.phoneNumber}"
            // Assigned after the exposure logging, so the events above saw the earlier value
            // unless it had been set to 2.
            loginViewType = 1
        } else {
            if (this.isShowOneKeyLogin != false) {
                this.isShowOneKeyLogin = false
                if (visibility == View.VISIBLE) {

                    if (isBiometricLoginEnabled()) {
                        loginViewType = 2
                    }

                    buildMetaLog(
                        PassportTrack,
                        "login_banner",
                        "panel",
                    ).commitToWidgetExpose()
                }
            }
            // The normal branch always ends in mode 0. The fingerprint check below may still raise
            // it to 2.
            loginViewType = 0
            buttonTextView?.text = "立即登录"
            contentView?.visibility = View.GONE
            buttonLayout?.layoutParams?.height = ViewUtils.dipToPxInt(50f)
        }

        // Fingerprint mode wins over both branches. It sets mode 2, relabels the button and
        // content, and asks the view model to refresh the protocol for the BIOMETRIC_LOGIN tag.
        var isShowBiometricLogin = isBiometricLoginEnabled()

        if(isShowBiometricLogin){
            loginViewType = 2
            buttonTextView?.text = "指纹登录"
            contentView?.text = "您已开启指纹登录"
            contentView?.visibility = VISIBLE

            mainViewModel?.apply {
                refreshProtocol(LoginFragmentTag.BIOMETRIC_LOGIN,loginPhoneInfoAsyncLive)
            }
        }
    }

    /**
     * Both view models stay null until initView runs. Every use goes through ?., so calls made
     * earlier have no effect.
     */
    private var mainViewModel: MainLoginViewModel? = null
    private var mobileAuthViewModel: MobileAuthLoginViewModel? = null


    /**
     * Built on the first request and then reused. Later requests only replace the protocol text,
     * and the click listeners set at creation are kept.
     */
    private var agreementDialog: Dialog? = null

    private fun showAgreementDialog(isShowMobileAuthLicense: Boolean, loginType: String) {
        // One-click login shows the mobile-operator protocol; any other mode shows the general
        // protocol. A null protocol leaves licenseText null.
        val loginLicense =
            if (isShowMobileAuthLicense) mainViewModel?.mobileProtocolLive?.value else mainViewModel?.protocolLive?.value
        val licenseText = loginLicense?.let {
            it.getProtocolLicenseText(
                0,
                ThemeUtils.createThemeContext(context),
                isDialog = true,
                isFullScreen = false,
                spanColor = ContextCompat.getColor(context, MemberConstants.licenseLinkColor)
            )
        }
        // An agreement page exposure is logged on every request, with page style "banner" and the
        // loginType supplied by the view model.
        buildMetaLog(
            PassportTrack,
            "agreement",
            "page",
            "",
            "",
            "",
            "",
            null,
            "",
            "",
            false,
            "横幅",
            loginType,
        ).commitToWidgetExpose()
        val dialog = agreementDialog
        if (dialog != null) {
            val protocolView = dialog.findViewById<TextView>(ViewIds.agreementContent)
            protocolView?.text = licenseText
            dialog.show()
        } else {
            val themeContext: ContextThemeWrapper = ThemeUtils.createThemeContext(context)
            val agreementDialog = Dialog(themeContext)
            this.agreementDialog = agreementDialog
            agreementDialog.setContentView(LayoutIds.agreementDialog)
            // The transparent window background lets the layout's own rounded card show without
            // the default dialog frame.
            agreementDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val titleView = agreementDialog.findViewById<TextView>(ViewIds.agreementTitle)
            val protocolView = agreementDialog.findViewById<TextView>(ViewIds.agreementContent)
            val confirmButton = agreementDialog.findViewById<TextView>(ViewIds.agreementConfirm)
            val cancelButton = agreementDialog.findViewById<TextView>(ViewIds.agreementCancel)
            titleView?.text = themeContext.resources.getText(MemberConstants.agreementTitle)
            confirmButton?.setTextColor(themeContext.getAccountColorPrimary())
            protocolView?.text = licenseText
            // LinkMovementMethod makes the protocol spans clickable. The transparent highlight
            // stops the tapped link from being painted over.
            protocolView?.movementMethod = LinkMovementMethod.getInstance()
            protocolView?.highlightColor = ResourcesCompat.getColor(resources, android.R.color.transparent, null)
            confirmButton?.setOnClickListener {
                // Confirm marks the protocol as checked in the view model and then closes the
                // dialog. Cancel only logs and closes it, so the protocol stays unchecked.
                mainViewModel?.protocolCheck(true)
                buildMetaLog(
                    PassportTrack,
                    "agreement",
                    "btn",
                    "",
                    "",
                    "",
                    "",
                    null,
                    "",
                    "确认",
                    false,
                    "横幅",
                    loginType,
                ).commitToWidgetClick()
                agreementDialog.dismiss()
            }
            cancelButton?.setOnClickListener {
                buildMetaLog(
                    PassportTrack,
                    "agreement",
                    "btn",
                    "",
                    "",
                    "",
                    "",
                    null,
                    "",
                    "取消",
                    false,
                    "横幅",
                    loginType,
                ).commitToWidgetClick()
                agreementDialog.dismiss()
            }
            agreementDialog.show()
        }
    }

    /**
     * Sends the local stat log that mirrors each meta event. The keys are joined with underscores,
     * skipping empty parts. For example, "login_banner", "panel" and "" give "login_banner_panel".
     * A null result is reported as true.
     */
    private fun reportLog(
        spmB: String,
        spmC: String,
        spmD: String?,
        code: String?,
        msg: String?,
        type: String?,
        result: Boolean?,
        sceneId: String,
        buttonName: String,
        // 页面样式
        pageStyle: String,
        // 页面类型
        loginType: String,
    ) {
        var info: String = spmB
        if (spmC.isNotEmpty()) {
            info += "_$spmC"
        }
        if (spmD?.isNotEmpty() == true) {
            info += "_$spmD"
        }

        // Maps loginViewType to a readable label: 1 is one-click, 2 is fingerprint, and every
        // other value is non-one-click.
        val typeName = when (loginViewType) {
            1 -> {
                "一键登录"
            }
            2 -> {
                "指纹登录"
            }
            else -> {
                "非一键登录"
            }
        }

        val builder = PassportStatLogger.buildLog(
            info,
            code,
            msg,
            result ?: true,
            type
        )
        builder.addParam("a1", typeName)
        builder.addParam("a2", sceneId)
        builder.addParam("a3", buttonName)
        builder.addParam("a4", pageStyle)

        // Every external parameter is copied into the log. A "gameId" entry is also repeated as
        // a5.
        extParams?.let {
            builder.addParamMap(it)

            val gameId: String? = it.get("gameId")
            if (null != gameId) {
                builder.addParam("a5", gameId)
            }

        }
        builder.addParam("a6",loginType)
        // Each call to buildMetaLog ends here, so this stat log is committed even if the returned
        // MetaLogEvent is never committed.
        builder.commitAsyncTimed()
    }

    /**
     * Builds the base event through LoginLogUtil and adds the current mode label, the scene as
     * referrer, the external params, the login type, the page style and the button name. It then
     * calls reportLog right away. The caller decides whether the returned event is committed as an
     * exposure, a click or a custom event.
     */
    internal fun buildMetaLog(
        track: PassportTrack,
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        code: String = "",
        msg: String = "",
        type: String = "",
        result: Boolean? = null,
        sceneId: String = "",
        buttonName: String = "",
        isVirtualPage: Boolean = false,
        // 页面样式
        pageStyle: String = "",
        // 页面类型
        loginType: String = "",
    ): MetaLogEvent {
        val logEvent = LoginLogUtil.buildMetaLog(
            track, spmB, spmC, spmD, code, msg, type, result, sceneId, buttonName, isVirtualPage
        )

        val typeName = when (loginViewType) {
            1 -> {
                "一键登录"
            }
            2 -> {
                "指纹登录"
            }
            else -> {
                "非一键登录"
            }
        }

        Logger3.log("MonitorKtx builderMetLogWithScene: action_code = ${spmB}_${spmC}, type = $typeName")
        logEvent.add("type", typeName)
        logEvent.add("referrer", scene)
        logEvent.add(extParams)

        logEvent.add("login_type", loginType)
        logEvent.add("page_style", pageStyle)
        logEvent.add("button_name", buttonName)

        reportLog(spmB, spmC, spmD, code, msg, type, result, sceneId, buttonName, pageStyle, loginType)
        return logEvent
    }

    /**
     * 监听 PASI 初始化完成
     */
    private var sdkInitialized = false

    /**
     * 是否显示一键登录
     */
    private var isShowOneKeyLogin: Boolean? = null

    /**
     * view 是否已经填充过数据
     */
    private var viewInflated = false

    /**
     * 可以接受外部 设置 区分是哪里调的
     */
    private var scene: String? = null

    /**
     * 可以接受外部 设置
     */
    private var extParams: Map<String, String>? = null

    /**
     * 一键登录 手机号码
     */
    private var loginPhoneInfo: LoginPhoneInfo? = null

    private var containerLayout: FrameLayout? = null

    private var titleView: TextView? = null
    private var contentView: TextView? = null

    private var iconView: AGImageView? = null
    private var buttonLayout: FrameLayout? = null
    private var buttonTextView: TextView? = null

    /**
     * The title and icon come from this view's XML attributes, and the content comes from a string
     * resource. refreshGuideViewConfig uses these three values whenever the remote config gives
     * nothing.
     */
    private var defaultTitle: String? = null
    private var defaultContent: String? = null

    @DrawableRes
    private var defaultIconResId = 0;

    /**
     * Recomputed on every one-click tap and pushed to the view model before the protocol check.
     */
    private var silentSignAgreed = false;

    init {
        // Init only reads attributes and defaults. Inflation waits until attachToFragment or
        // onInitCompleted calls inflateView.
        sdkInitialized = PassportAccount.getInstance().memberComponent.isInit

        val a = context.obtainStyledAttributes(
            attrs,
            InputBoxListener.LoginGuideFloatView
        )
        // The typed array is recycled in finally, so it is released even if a lookup throws.
        try {
            defaultTitle = a.getString(InputBoxListener.LoginGuideFloatView_guideTitle)
            defaultIconResId = a.getResourceId(InputBoxListener.LoginGuideFloatView_guideIcon, 0)
        } finally {
            a.recycle()
        }

        defaultContent = resources.getText(MemberConstants.guideDefaultContent)?.toString()
    }

    /**
     * 以当前 fragment 为宿主 初始化 viewModel，弹窗
     *
     * @param fragment
     */
    fun attachToFragment(fragment: Fragment?, scene: String, extParams: Map<String, String>?) {
        // A null fragment leaves the card uninflated and without view models, listener or fragment
        // manager.
        if (fragment == null) {
            return
        }
        // The fragment serves as both ViewModelStoreOwner and LifecycleOwner. The view models are
        // therefore shared with anything else using that fragment's store, and the observers stop
        // with the fragment's lifecycle.
        initView(
            fragment, fragment, scene, extParams
        )
        childFragmentManager = fragment.childFragmentManager
    }

    /**
     * Read from MainLoginService.isBizEnabled on each fingerprint tap. Its negation is the first
     * argument to authenticateWithLifecycleOwner.
     */
    private var fingerSignAgreement = false

    /**
     * 以 viewModelStore 为宿主 初始化 viewModel
     *
     * @param viewModelStore
     * @param lifecycleOwner
     * @param scene    区分是哪里调的
     */
    private fun initView(
        viewModelStore: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        scene: String?,
        extParams: Map<String, String>?
    ) {
        // Inflating first makes containerLayout available for the click listener set below. A
        // second inflateView call returns early.
        inflateView()
        this.scene = scene
        this.extParams = extParams
        val viewModel = ViewModelProvider(viewModelStore)[MainLoginViewModel::class.java]
        mainViewModel = viewModel
        mobileAuthViewModel = ViewModelProvider(viewModelStore)[MobileAuthLoginViewModel::class.java]

        containerLayout?.let { container ->
            container.setOnNoDoubleClickListener(object : OnClickListener {
                override fun onClick(v: View) {

                    // Mode 2 handles fingerprint login and returns, so the one-click and normal
                    // branches below never run for it. The scene is LOGIN when encrypted biometric
                    // data exists and BIND when it does not.
                    if (loginViewType == 2) {
                        val mainLoginService = MainLoginService.getInstanceLazy();
                        fingerSignAgreement = mainLoginService.isBizEnabled();

                        Logger3.log("LoginGuideFloatView fingerSignAgreement: $fingerSignAgreement")

                        val biometricCallback = object : SimpleBiometricCallback() {
                            override fun onBiometricSuccess(from: String) {

                            }

                            override fun onBiometricFailure(from: String, code: String, msg: String) {

                                // On failure the card shows the message, re-renders with the
                                // current one-click state and phone info, and logs a failed
                                // fingerprint result with the code and message.
                                ToastUtils.showToastText(msg)

                                showOneKeyLogin(isShowOneKeyLogin ?: false,loginPhoneInfo);
                                refreshGuideViewConfig();

                                buildMetaLog(
                                    PassportTrack,
                                    "login_banner",
                                    "fingerprint",
                                    "result",
                                    code,
                                    msg,
                                    result = false
                                ).commitToCustom()
                            }
                        }

                        // The tap is logged under "oneclick_button" in fingerprint mode too. Its
                        // type field reads fingerprint because loginViewType is 2.
                        buildMetaLog(PassportTrack, "login_banner", "oneclick_button")
                            .commitToWidgetClick();

                        mainViewModel?.spmB = "login_banner"

                        if (hasBiometricEncryptedData()) {
                            authenticateWithLifecycleOwner(
                                !fingerSignAgreement,
                                BiometricScene.LOGIN,
                                false,
                                null,
                                this@LoginGuideFloatView.scene,
                                "guide_view",
                                lifecycleOwner,
                                viewModel,
                                biometricCallback
                            )
                        } else {
                            authenticateWithLifecycleOwner(
                                !fingerSignAgreement,
                                BiometricScene.BIND,
                                false,
                                null,
                                this@LoginGuideFloatView.scene,
                                "guide_view",
                                lifecycleOwner,
                                viewModel,
                                biometricCallback
                            )
                        }

                        return
                    }
                    if (isShowOneKeyLogin == true) {
                        buildMetaLog(
                            PassportTrack,
                            "login_banner",
                            "oneclick_button",
                        ).commitToWidgetClick()
                        // 一键登录
                        val phone =
                            MobileAuthService.instance.loginPhoneInfo?.phoneNumber?.replace(
                                "*",
                                ""
                            ) ?: ""

                        val passportConfig =
                            PassportEntry.getContainerAdapter().loginOpenConfig;

                        // With no container config, or with silent signing enabled, agreement is
                        // assumed only when the phone is already registered. Otherwise it is
                        // false.
                        silentSignAgreed = if (passportConfig == null || passportConfig.silentSignEnable) {
                            MainLoginService.getInstanceLazy().isPhoneRegistered(phone);
                        } else {
                            false
                        }

                        mainViewModel?.refreshSilentSignAgreement(silentSignAgreed)

                        // The token is requested only after the protocol check passes. If the
                        // protocol is not yet accepted, the view model can request the agreement
                        // dialog through showProtocolDialogLive. The token then arrives at the
                        // tokenLive observer.
                        mainViewModel?.protocolCheckAction(loginType = "一键", isShowMobileAuth = true) {

                            mobileAuthViewModel?.getLoginToken();

                        }

                    } else {
                        buildMetaLog(
                            PassportTrack,
                            "login_banner",
                            "oneclick_button",
                        ).commitToWidgetClick()
                        // In normal mode, a tap opens either the bottom sheet or the full login
                        // flow.
                        startLogin()
                    }
                }
            })
        }
        initObserver(lifecycleOwner)
        // The listener added here is the same lazy instance that onDetachedFromWindow removes.
        PassportAccount.getInstance()
            .memberComponent.addLoginListener(loginListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PassportAccount.getInstance().memberComponent.removeLoginListener(loginListener)
    }

    private fun initObserver(lifecycleOwner: LifecycleOwner) {
        // 监听支持一键登录 本机号码
        mainViewModel?.loginPhoneInfoAsyncLive
            ?.observe(lifecycleOwner) { loginPhoneInfo: LoginPhoneInfo? ->
                val newSupportShowOneKeyLogin = loginPhoneInfo != null
                Logger3.log("LoginGuideFloatView, loginPhoneInfoLive: isShowOneKeyLogin = $isShowOneKeyLogin,  newSupportShowOneKeyLogin = $newSupportShowOneKeyLogin")
                // The first non-null or null emission always differs from the initial null state
                // and renders a mode. After that, the card re-renders only when one-click support
                // flips.
                if (newSupportShowOneKeyLogin != this.isShowOneKeyLogin) {
                    this.loginPhoneInfo = loginPhoneInfo
                    showOneKeyLogin(newSupportShowOneKeyLogin, loginPhoneInfo)
                }

                // Every emission that carries phone info refreshes the one-click protocol, even
                // when the mode did not change.
                if (newSupportShowOneKeyLogin) {
                    mainViewModel?.apply {
                        refreshProtocol(LoginFragmentTag.MOBILE_AUTH_LOGIN,mainViewModel?.loginPhoneInfoAsyncLive)
                    }
                }
            }
        // 监听 登录结果
        mainViewModel?.loginResultLive
            ?.observe(lifecycleOwner) { simpleLoginResult: SimpleLoginResult? ->
                if (simpleLoginResult?.loginSuccess == false) {
                    ToastUtils.showToastText(simpleLoginResult.prompt)
                }
            }
        mainViewModel?.showProtocolDialogLive?.observe(lifecycleOwner) {
            // The first value of the pair selects the mobile-operator protocol, and the second is
            // the login type used in the agreement logs.
            showAgreementDialog(it!!.first,it.second)
        }
        mobileAuthViewModel?.tokenLive?.observe(lifecycleOwner) {
            val token = it?.token;
            Logger3.log("LoginGuideFloatView, login: token = $token")
            // A null or blank token logs a failed one-click attempt with code "-1". The card then
            // shows a toast suggesting phone-number login, falls back to normal mode and forgets
            // the phone info. A later phone-info emission can switch one-click back on.
            if (token.isNullOrBlank()) {

                mainViewModel?.loginBizLog(
                    LoginType.MOBILE_AUTH,
                    false,
                    "-1",
                    "token is null",
                    "横幅",
                    " ",
                    mainViewModel?.getLoginSceneType(),
                    ""
                );

                ToastUtils.showToastText("一键登录失败，试试手机号登录吧～")
                showOneKeyLogin(false)
                loginPhoneInfo = null
            } else {
                // A valid token is sent to the view model for one-click login, with the banner
                // page style. A null scene type is replaced by an empty string.
                mainViewModel?.mobileAuthLogin(
                    token, mainViewModel?.getLoginSceneType() ?: "", true, "横幅", ""
                )
            }
        }

        // loading
        mainViewModel?.showLoadingLive?.observe(lifecycleOwner) { show ->
            if (show) {
                // The first show creates the loading dialog through the lazy delegate.
                loadingDialog.let {
                    it.show()
                }
            } else {
                loadingDialog.let {
                    it.dismiss()
                }
            }
        }

    }

    /**
     * The dialog uses the passport theme context, so it is styled the same as the other login
     * dialogs.
     */
    private fun createLoadingDialog(): Dialog {
        val themeContext = context.let {
            ThemeUtils.createThemeContext(
                it
            )
        }
        return LoadingDialog(themeContext)
    }

    private var childFragmentManager: FragmentManager? = null

    /**
     * The loading dialog is created on first use and then reused for every show and dismiss.
     */
    private val loadingDialog: Dialog by lazy {
        createLoadingDialog()
    }

    /**
     * 登录相关监听
     */
    private val loginListener: LoginListener by lazy {
        // The lazy delegate yields one instance, so the same object is added in initView and
        // removed on detach.
        LoginListener()
    }

    // 0: 普通登录, 1: 一键登录, 2: 指纹登录
    private var loginViewType = 0

    /**
     * Reacts to member component events by updating visibility, re-rendering the mode and logging
     * login results.
     */
    private inner class LoginListener : SimpleLoginListener() {
        override fun onBiometricChange() {
            super.onBiometricChange()
            Logger3.log("LoginGuideFloatView, onBiometricChange")
            // Re-renders with the last known one-click state and phone info. Then
            // refreshGuideViewConfig reapplies the title, content and icon for the new biometric
            // state.
            showOneKeyLogin(isShowOneKeyLogin ?: false, loginPhoneInfo)
            refreshGuideViewConfig()
        }

        override fun onInitCompleted() {
            sdkInitialized = PassportAccount.getInstance().memberComponent.isInit
            Logger3.log("LoginGuideFloatView, onInitCompleted. getPhoneLoginMask")
            // inflateView's guard makes this a no-op if attachToFragment already inflated the
            // card.
            inflateView()
        }

        override fun onLoginSuccess(loginInfo: QueryUserInfo) {
            super.onLoginSuccess(loginInfo)

            // The card hides after any login. The overridden setVisibility also forces GONE when
            // visibility is disabled.
            setVisibility(View.GONE)

            // Results are logged only for logins flagged as coming from this guide view. Mode 2 is
            // reported as a fingerprint result and any other mode as a one-click result. A
            // non-empty oneclick_method is attached to either.
            if (loginInfo.isGuideFloatView) {
               if(loginViewType != 2){
                   var log = buildMetaLog(
                       PassportTrack,
                       "agreement",
                       "oneclick_banner",
                       "result",
                       "",
                       "",
                       "",
                       true,
                       "",
                       "",
                       false,
                       "",
                       ""
                   );

                   if (loginInfo.oneclickMethod.isNotEmpty()) {
                       log.add("oneclick_method", loginInfo.oneclickMethod)
                   }

                   log.commitToCustom();

               }else {

                   val log = buildMetaLog(
                       PassportTrack,
                       "login_banner",
                       "fingerprint",
                       "result",
                       "",
                       "",
                       "",
                       true,
                       "",
                       "",
                       false,
                       "",
                       ""
                   );

                   if (loginInfo.oneclickMethod.isNotEmpty()) {
                       log.add("oneclick_method", loginInfo.oneclickMethod)
                   }

                   log.commitToCustom();
               }

            }

            // After a fingerprint login the card re-reads its config, so it is correct the next
            // time it appears.
            if(loginInfo.loginType == com.r2.diablo.sdk.unified_account.export.entity.LoginType.FINGER_LOGIN){
                refreshGuideViewConfig()
            }

        }

        override fun onLoginCancel(action: String?) {
            super.onLoginCancel(action)
            // Cancel, logout and kick-off all show the card only when no account is logged in,
            // subject to setVisibility's enable switch.
            setVisibility(if (PassportAccount.getInstance().memberComponent.isLogin) View.GONE else View.VISIBLE)

        }

        override fun onLogout() {
            super.onLogout()
            setVisibility(if (PassportAccount.getInstance().memberComponent.isLogin) View.GONE else View.VISIBLE)

             // After logout the card re-renders its mode and logs a fresh panel exposure, so the
             // banner counts as shown again.
             showOneKeyLogin(isShowOneKeyLogin ?: false, loginPhoneInfo)
            refreshGuideViewConfig()
            buildMetaLog(PassportTrack, "login_banner", "panel").commitToWidgetExpose()
        }

        override fun onKickOff(msg: String?) {
            super.onKickOff(msg)
            setVisibility(if (PassportAccount.getInstance().memberComponent.isLogin) View.GONE else View.VISIBLE)
        }

        override fun onGuideOneKeyLoginFail(
            code: String?,
            msg: String?,
            loginType: com.r2.diablo.sdk.unified_account.export.entity.LoginType?
        ) {
            super.onGuideOneKeyLoginFail(code, msg, loginType)
            Logger3.log("LoginGuideFloatView, onGuideOneKeyLoginFail: code = $code, msg = $msg, loginType = $loginType, loginViewType = ${loginViewType}")

            // A failed guide login is logged under the same event key and mode split as the
            // success case in onLoginSuccess, with the failure code and message.
            if(loginViewType != 2){
                buildMetaLog(
                    PassportTrack,
                    "agreement",
                    "oneclick_banner",
                    "result",
                    code ?: "",
                    msg ?: "",
                    "",
                    false,
                    "",
                    "",
                    false,
                    "",
                    ""
                ).commitToCustom()
            }else {
                buildMetaLog(
                    PassportTrack,
                    "login_banner",
                    "fingerprint",
                    "result",
                    code ?: "",
                    msg ?: "",
                    "",
                    false,
                    "",
                    "",
                    false,
                    "",
                    ""
                ).commitToCustom()
            }
        }
    }

    private fun inflateView() {
        // Inflates only once. Both initView and onInitCompleted may call this.
        if (viewInflated) return
        viewInflated = true
        val themeContext = ThemeUtils.createThemeContext(context)

        // Inflating with this view as parent and attachToRoot set to true adds the layout directly
        // as a child of the card.
        val inflateView = LayoutInflater.from(themeContext)
            .inflate(LayoutIds.loginGuideFloatView, this, true)

        titleView = inflateView.findViewById(ViewIds.guideTitle)
        contentView = inflateView.findViewById(ViewIds.guideContent)
        iconView = inflateView.findViewById(ViewIds.guideIcon)
        buttonTextView = inflateView.findViewById(ViewIds.guideButtonText)
        containerLayout = inflateView.findViewById(ViewIds.guideContainer)
        buttonLayout = inflateView.findViewById(ViewIds.guideButtonLayout)

        refreshGuideViewConfig()

        // Initial visibility follows login state: hidden when logged in, shown otherwise.
        setVisibility(if (PassportAccount.getInstance().memberComponent.isLogin) View.GONE else View.VISIBLE)
    }

    /**
     * These setters are kept for existing callers, and their bodies are empty. Title, content and
     * icon come only from XML attributes, resources and remote config.
     */
    @Deprecated("not work anymore")
    fun setPromptText(@StringRes promptTextId: Int) {

    }

    @Deprecated("not work anymore")
    fun setPromptText(promptText: String) {

    }

    @Deprecated("not work anymore")
    fun setGuideIconUrl(url: String) {

    }

    @Deprecated("not work anymore")
    fun setGuideIconResource(@DrawableRes guideIcon: Int) {

    }

    @Deprecated("not work anymore")
    fun setGuideIconDrawable(guideIcon: Drawable) {

    }

    /**
     * 需要更新View的显示/隐藏，调用此方法
     */
    private var visibilityEnabled = true
    /**
     * While visibility is disabled, every request becomes GONE, including those from listener
     * callbacks and inflateView.
     */
    override fun setVisibility(visibility: Int) {
        if (visibilityEnabled) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(View.GONE)
        }
    }

    /**
     * 更新View是否支持显示隐藏的开关
     */
    fun setVisibilityEnable(enable: Boolean) {
        // The switch is not applied right away. It takes effect on the next setVisibility call.
        visibilityEnabled = enable
    }

    /**
     * 手动设置打点用参数
     */
    fun setExtParams(extParams: Map<String, String>? = null) {
        // Replaces the map given to attachToFragment. Later buildMetaLog and reportLog calls use
        // the new one, including its gameId.
        this.extParams = extParams
    }

    /**
     * 手动设置场景
     */
    fun setScene(scene: String) {
        // Changes the referrer written into later meta events and the scene passed to fingerprint
        // authentication.
        this.scene = scene
    }
}

/**
 * Handle checked by InstrumentAPI.support at the start of each top-level function. When support is
 * reported, the call goes through surgeon$dispatch with the same arguments and the rest of the
 * body is skipped.
 */
private var surgeonFlag: com.alibaba.surgeon.bridge.ISurgeon? = null

// 创建新的登录Fragment，支持传入外部参数
fun createMainLoginFragment(form: String?, btnStr: String?, gameId: String?): Fragment? {
    // When the hook handles the call, its return value is cast to Fragment? and returned.
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-24305146")) {
        return surgeonFlag?.`surgeon$dispatch`("-24305146", arrayOf(form, btnStr, gameId)) as Fragment?
    }
    val framework = FrameworkFacade.getInstance()
    // The fragment is loaded by class name through the framework environment. If the result is not
    // a MainLoginFragment, the cast yields null and the function returns null.
    val loginFragment = framework.environment.loadFragment(MainLoginFragment::class.java.name) as? MainLoginFragment
    
    // 传递外部参数到Fragment
    loginFragment?.setBundleArguments(Bundle().apply {
        // Uses the "page_style_translation" page style. The button text, scene (from form) and
        // game id are passed through unchanged, including null values.
        putString("pageStyle", "page_style_translation")
        putString("login_btn_str", btnStr)
        putString("scene_type", form)
        putString("game_id", gameId)
    })
    
    return loginFragment
}

/**
 * 检查是否可以触发生物识别登录
 * 包含生物识别开关、设备支持性以及数据存在性的全面判断
 * @return Boolean 是否允许触发生物识别登录
 */
fun isBiometricLoginEnabled(): Boolean {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "2043336740")) {
        // A hook result that is not a Boolean, or is null, counts as disabled.
        return surgeonFlag?.`surgeon$dispatch`("2043336740", arrayOf()) as? Boolean? ?: false
    }
    // 1. 检查远程配置开关
    if (!AccountConfigFetch.getInstance().isBiometricLoginEnable()) {
        return false
    }
    // 2. 检查设备支持情况
    val context = EnvironmentSettings.getInstance().getApplication() ?: return false
    val isSupport = MainLoginService.getInstance().checkBiometricSupport(context).isSupported
    if (!isSupport) {
        return false
    }
    // 3. 检查默认展示开关及生物识别数据存在性
    val isDefaultShowBiometric = AccountConfigFetch.getInstance().isLoginGuideDefaultShowBiometric
    return isDefaultShowBiometric && hasBiometricEncryptedData()
}

// 为 true 时不显示登录弹窗
private var bottomSheetSuppressed: Boolean = false

fun showBottomSheetLogin(
    fragmentManager: FragmentManager?,
    form: String = "default_login",
    @DrawableRes topIcon: Int = 0,
    topIconUrl: String? = ""
) {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1691825198")) {
        surgeonFlag?.`surgeon$dispatch`("1691825198", arrayOf(fragmentManager, form, topIcon, topIconUrl))
        return
    }
    // While the suppression flag is set, the call returns before anything is created.
    if (bottomSheetSuppressed) return
    
    // 创建BottomSheet包装器
    val bottomSheet = CustomBottomSheetFragment()
    
    // 创建MainLoginFragment，采用BottomSheetDialog折叠样式
    val framework = FrameworkFacade.getInstance()
    // The login fragment is loaded the same way as in createMainLoginFragment and is later placed
    // inside the CustomBottomSheetFragment wrapper.
    val loginFragment = framework.environment.loadFragment(MainLoginFragment::class.java.name) as? MainLoginFragment
    
    // 传递Bundle参数
    loginFragment?.setBundleArguments(Bundle().apply {
        putString("pageStyle", "bottom_sheet") // 页面样式：BottomSheetDialog折叠样式
        // The icon resource is sent only when it is non-zero, and the icon URL only when it is
        // non-empty. For example, topIcon = 0 with a URL sends just marketing_icon_url.
        if (topIcon != 0) {
            putInt("marketing_icon_res", topIcon)
        }
        if (!topIconUrl.isNullOrEmpty()) {
            putString("marketing_icon_url", topIconUrl)
        }
        putString("scene_type", form)
    })
    
    // 设置登录成功回调
    loginFragment?.loginSuccessListener = setLoginSuccessListener@{ success ->
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-387112264")) {
            surgeonFlag?.`surgeon$dispatch`("-387112264", arrayOf(success))
            return@setLoginSuccessListener
        }
        // The sheet is dismissed only for a successful login with a live manager whose state is
        // not yet saved. A null manager makes the comparison false, and dismissing after the state
        // is saved would throw an IllegalStateException.
        if (success && fragmentManager?.isStateSaved == false) {
            bottomSheet.dismiss()
        }
    }
    
    // 设置dismiss回调
    loginFragment?.dismissCallback = setDismissCallback@{
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1363519739")) {
            surgeonFlag?.`surgeon$dispatch`("1363519739", arrayOf())
            return@setDismissCallback
        }
        // Dismissal from inside the login fragment closes the wrapper under the same saved-state
        // guard.
        if (fragmentManager?.isStateSaved == false) {
            bottomSheet.dismiss()
        }
    }
    
    // 在BottomSheet中设置原始Fragment
    loginFragment?.let { bottomSheet.setOriginalFragment(it) }
    // 添加折叠样式的DialogFragment
    if (fragmentManager != null && !fragmentManager.isStateSaved) {
        bottomSheet.show(fragmentManager, bottomSheet.tag)
    }
}

/**
 * 设置弹窗是否抑制（不显示）
 * @param suppressed 是否抑制弹窗显示
 */
fun setBottomSheetSuppressed(suppressed: Boolean) {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "20414680")) {
        surgeonFlag?.`surgeon$dispatch`("20414680", arrayOf(suppressed))
        return
    }
    // The flag is file-level, so it affects every later showBottomSheetLogin call from any caller
    // until it is set again.
    bottomSheetSuppressed = suppressed
}
