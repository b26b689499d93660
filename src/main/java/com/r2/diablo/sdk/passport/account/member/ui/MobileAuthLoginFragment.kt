/*
 * Shows the one-click mobile login screen, as a child of a parent login fragment, with an optional
 * fingerprint entry. onCreateView chooses a layout from the "pageStyle" argument, inflates it with
 * a themed context and wires it in initView. A login tap runs the shared protocol check, shows
 * loading and asks mobileAuthLoginViewModel for a token. The tokenLive observer, registered in
 * onViewCreated, hides loading and either hands the token to the shared MainLoginViewModel or
 * falls back to phone login. Because MainLoginViewModel is scoped to the parent fragment, loading
 * state, agreement flags, spmB and child switching are shared with that parent.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import app.typeface.BoldTypeface
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.biometric.BiometricScene
import com.r2.diablo.sdk.passport.account.member.biometric.authenticateWithFragment
import com.r2.diablo.sdk.passport.account.member.biometric.hasBiometricEncryptedData
import com.r2.diablo.sdk.passport.account.member.biometric.isShowBiometric
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.LoginLogUtil
import com.r2.diablo.sdk.passport.account.member.viewmodel.LoginType
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.MobileAuthLoginViewModel
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import AppLog.Logger3
import passport.support.ThemeUtils

/**
 * SPMB is both the tracked page name and the spmB value written into the click logs and the shared
 * view model.
 */
@PageName(MobileAuthLoginFragment.SPMB)
class MobileAuthLoginFragment : ChildFragment() {

  /**
   * Stays null until initView runs during onCreateView, so every use goes through a safe call.
   */
  private var btnAuthLogin: TextView? = null
  private var iconBiometric: AppCompatImageView? = null

  // Shared with the parent login fragment
  private val mainLoginViewModel by viewModels<MainLoginViewModel>({ requireParentFragment() })

  /**
   * Scoped to this fragment alone, so the token request and its result are not shared with the
   * parent.
   */
  internal val mobileAuthLoginViewModel by viewModels<MobileAuthLoginViewModel>()

  /**
   * The exposure log is committed only if the button was found in the inflated layout.
   */
  private fun initBizTrackLog() {
    btnAuthLogin?.let {
      LoginLogUtil.buildFragmentMetaLog(
        this,
        SPMB, "input_panel", "login_button",
      ).commitToWidgetExpose()
    }
  }

  private fun initView(rootView: View) {
    PassportEntry.getContainerAdapter().getLoginOpenConfig()
    btnAuthLogin = rootView.findViewById(ViewIds.btnAuthLogin)
    iconBiometric = rootView.findViewById(ViewIds.iconBiometric)
    iconBiometric?.let {
      // When the icon is shown, the exposure log records whether encrypted biometric data already
      // exists on the device.
      if (isShowBiometric()) {
        it.visibility = View.VISIBLE
        LoginLogUtil.buildFragmentMetaLog(
          this,
          "oneclick", "fingerprint", "button")
          .add("device_finger_status", if (hasBiometricEncryptedData()) "yes" else "no")
          .commitToWidgetExpose()
      } else {
        it.visibility = View.GONE
      }
    }
    // Read once while the view is set up and passed as from, while clickPageStyle is read again on
    // each click.
    val pageStyle = bundleArguments.getString("pageStyle", "full_screen")
    iconBiometric?.let { icon ->
      icon.setOnNoDoubleClickListener {
        val fingerSignAgreement = MainLoginService.getInstanceLazy().isBizEnabled()
        Logger3.log("MobileAuthLoginFragment fingerSignAgreement: $fingerSignAgreement")
        // Called before the click log below reads mainLoginViewModel.fingerSignAgreement.
        mainLoginViewModel.refreshFingerSignAgreement(fingerSignAgreement)
        val clickPageStyle = bundleArguments.getString("pageStyle", "full_screen")

        // agreeStatus is "1" when either the fingerprint agreement or the protocol check is set,
        // otherwise "2".
        LoginLogUtil.buildFragmentMetaLog(this, SPMB, "fingerprint", "button",
          agreeStatus = if (mainLoginViewModel.fingerSignAgreement || mainLoginViewModel.protocolCheck) "1" else "2")
          .add("device_finger_status", if (hasBiometricEncryptedData()) "yes" else "no")
          .commitToWidgetClick()

        // Set before authentication starts, so the shared view model carries this page's spmB.
        mainLoginViewModel.spmB = SPMB

        // Only failure is handled here, by toasting the returned message; both success callbacks
        // are left empty.
        val biometricCallback = object : BiometricCallback {
          override fun onBiometricSuccess(from: String) {
            // do nothing
          }


          override fun onBiometricFailure(from: String, code: String, msg: String) {
            ToastUtils.showToastText(msg)
          }


          override fun onBiometricBizSuccess(from: String, biometricScene: String) {

          }
        }

        // Stored encrypted data selects the LOGIN scene, otherwise BIND. The protocol check is
        // requested only when the fingerprint agreement is off, and the parent fragment is used as
        // host when there is one.
        if (hasBiometricEncryptedData()) {
          authenticateWithFragment(isCheckProtocol = !fingerSignAgreement, scene = BiometricScene.LOGIN, from = pageStyle, currentPageStyle = clickPageStyle, fragment = parentFragment ?: this,
            mainLoginViewModel = mainLoginViewModel, biometricCallback = biometricCallback)
        } else {
          authenticateWithFragment(isCheckProtocol = !fingerSignAgreement, scene = BiometricScene.BIND, from = pageStyle, currentPageStyle = clickPageStyle, fragment = parentFragment ?: this,
            mainLoginViewModel = mainLoginViewModel, biometricCallback = biometricCallback)
        }
      }
    }

    fun onLoginClick(view: View?) {
      LoginLogUtil.buildFragmentMetaLog(this, SPMB, "input_panel", "login_button",
        agreeStatus = if (mainLoginViewModel.silentSignAgreement || mainLoginViewModel.protocolCheck) "1" else "2")
        .commitToWidgetClick()

      // Loading and the token request start only from inside the block passed to
      // protocolCheckAction.
      mainLoginViewModel.protocolCheckAction(loginType = "一键") {
        mainLoginViewModel.showLoading(true)
        mobileAuthLoginViewModel.getLoginToken()
      }
    }

    // In the translation style the whole translation layout is the login target, not the button.
    if (isTranslationScreen()) {
      rootView.findViewById<LinearLayout>(ViewIds.translationLayout)?.let {
        it.setOnNoDoubleClickListener(FunctionClickListener(::onLoginClick))
      }
    } else {
      btnAuthLogin?.setOnNoDoubleClickListener(FunctionClickListener(::onLoginClick))
    }
    // Sets the initial text from the arguments; each emission of loginPhoneInfoLive replaces it.
    var phoneNumber = arguments?.getString(ARG_PHONE_NUMBER)
    val tvPhone = rootView.findViewById<TextView>(ViewIds.tvPhone)
    tvPhone.text = if (isTranslationScreen()) "本机号码 $phoneNumber 可一键登录" else phoneNumber
    tvPhone.typeface = BoldTypeface.instance.typeface

    mainLoginViewModel.loginPhoneInfoLive.observe(viewLifecycleOwner) {
      tvPhone.text = if (isTranslationScreen()) "本机号码 ${it?.phoneNumber} 可一键登录" else it?.phoneNumber
    }

    initBizTrackLog()
    val btnStr = getBtnStr()
    // The layout's own button text is kept unless a non-blank login_btn_str is passed.
    if (!btnStr.isNullOrBlank()) {
      btnAuthLogin?.text = btnStr
    }
  }

  override val lastBottomView: View?
    get() = btnAuthLogin

  override fun getBtnStr(): String =
    bundleArguments?.getString("login_btn_str", "") ?: ""

  override fun getForm(): String =
    bundleArguments.getString("scene_type", "default_login")

  override fun getGameId(): String =
    bundleArguments?.getString("game_id", "") ?: ""

  /**
   * A missing pageStyle counts as "full_screen". An unknown value makes all three checks false,
   * and onCreateView then inflates the full-screen layout.
   */
  override fun isFullScreen(): Boolean =
    "full_screen" == bundleArguments.getString("pageStyle", "full_screen")

  override fun isBottomSheet(): Boolean =
    "bottom_sheet" == bundleArguments.getString("pageStyle", "full_screen")

  override fun isTranslationScreen(): Boolean =
    "page_style_translation" == bundleArguments.getString("pageStyle", "full_screen")

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val themeContext = ThemeUtils.getThemeContext(fragment = this)
    // Bottom sheet is checked first, then translation, and anything else gets the full-screen
    // layout.
    val layoutId = when {
      isBottomSheet() -> LayoutIds.bottomSheet
      isTranslationScreen() -> LayoutIds.translation
      else -> LayoutIds.fullScreen
    }
    return inflater
      .cloneInContext(themeContext)
      .inflate(layoutId, container, false).apply {
        // initView runs on the new root before it is returned, so the views and listeners are
        // ready when the fragment attaches the view.
        initView(this)
      }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initViewModelObserver()
  }

  private fun initViewModelObserver() {
    // A null result or a blank token, such as "" or " ", logs a MOBILE_AUTH failure with code
    // "-1", shows a toast and switches the parent to PHONE_LOGIN.
    mobileAuthLoginViewModel.tokenLive.observe(viewLifecycleOwner) { ret ->
      mainLoginViewModel.showLoading(false)
      val token = ret?.token
      if (token.isNullOrBlank()) {
        mainLoginViewModel.loginBizLog(
          LoginType.MOBILE_AUTH, false, "-1", "token is null",
          getPageStyle(), form = getForm(), gameId = getGameId()
        )
        ToastUtils.showToastText("一键登录失败，试试手机号登录吧～")
        mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
        return@observe
      }

      // A usable token is passed on with the shared loginSceneType, and the login itself runs in
      // MainLoginViewModel.
      mainLoginViewModel.mobileAuthLogin(
        token, sceneType = mainLoginViewModel.loginSceneType, pageStyle = getPageStyle(), gameId = getGameId()
      )
    }
  }

  companion object {
    const val SPMB = "oneclick"
    const val TAG = "MobileAuthLoginFragment"
    /**
     * Argument key for the phone number shown before loginPhoneInfoLive emits.
     */
    const val ARG_PHONE_NUMBER = "arg_phone_number"
  }
}
