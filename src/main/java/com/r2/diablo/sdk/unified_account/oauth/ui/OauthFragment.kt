/*
 * Shows a loading overlay and, once the view is set up, starts a third-party authorization through
 * OauthHelper for the platform named in the fragment arguments. onCreateView inflates the layout
 * and ties the overlay to mIsLoading. onViewCreated then posts auth. auth reads the arguments and
 * sets mActionType before any logging, so loginTechLog picks the right event. It passes mIsLoading
 * to authorize wrapped in SafeExt. resultBundle is handed to setResult before auth starts.
 */
package com.r2.diablo.sdk.unified_account.oauth.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.OauthHelper
import com.r2.diablo.sdk.unified_account.oauth.logEvent
import biometric.SafeExt
import res.ids.LayoutIds
import res.ids.ViewIds

@PageName("oauth_login_fragment")
class OauthFragment : PassportBaseFragment() {

  companion object {

    const val USER_INFO = "user_info"

    const val OAUTH_STATUS = "oauth_status"

    const val ERROR_CODE = "error_code"

    const val ERROR_MSG = "error_msg"

  }


  private var animationDrawable: AnimationDrawable? = null

  private val oauthSite: String by lazy {
    oauthSiteInitializer()
  }

  /**
   * 加载状态，默认加载中
   */
  private val mIsLoading: MutableLiveData<Boolean> = MutableLiveData(true)

  /**
   * 第三方登录 Fragment 返回的结果
   */
  val resultBundle: Bundle = Bundle()

  /**
   * Defaults to 2, the value for which loginTechLog runs the login log action; auth overwrites it
   * from the "type" argument, which also falls back to 2.
   */
  private var mActionType: Int = 2

  private var flLoading: FrameLayout? = null

  private var spmb = ""

  var platform = ""

  private fun auth(arguments: Bundle) {
    val platform = arguments.getString("platform", "")
    this.platform = platform
    val data = arguments.getBundle("data") ?: Bundle()
    val spmb = data.getString("", "")
    this.spmb = spmb
    val scene = data.getString("scene_type", "default_login")
    val gameId = data.getString("game_id", "")
    val platFormConfig = PassportOauthInterface.OauthPlatformConfig.fromString(platform)
    mActionType = arguments.getInt("type", 2)
    // Maps the platform to the source label used for both logging and the listener; an
    // unrecognised platform yields "NONE".
    val source = when (platform) {
      PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT.platform -> "WECHAT"
      PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform -> "ALIPAY"
      PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO.platform -> ""
      PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ.platform -> "QQ"
      else -> "NONE"
    }
    loginTechLog(
      loginLogAction = {
        authLoginLogAction(source, scene)
      }
    ) {
      // Reached only when mActionType is not 2: type 1 logs "third_party_binding_begin", and any
      // other type logs "get_third_party_token_begin".
      logEvent("${it}_begin", "", this.platform, true)
    }
    OauthHelper.instance.authorize(requireActivity(), oauthSite, platFormConfig, mActionType, mutableMapOf(), authListener(this, source, scene), spmb, scene, pageStyle = getPageStyle(), safeExt = SafeExt(mIsLoading), gameId)
  }

  private fun initView(view: View) {
    setResult(resultBundle)

    val loadingView = view.findViewById<View>(ViewIds.secondaryId) as ImageView
    flLoading = view.findViewById<View>(ViewIds.primaryId) as FrameLayout
    animationDrawable = loadingView.background as? AnimationDrawable
    animationDrawable?.start()
    // Observed with the view lifecycle owner, so updates stop when the view is destroyed; true
    // shows the overlay and restarts the animation, false hides it and stops it.
    mIsLoading.observe(viewLifecycleOwner) { isLoading: Boolean ->
      if (isLoading) {
        flLoading?.visibility = View.VISIBLE
        animationDrawable?.start()
      } else {
        flLoading?.visibility = View.GONE
        animationDrawable?.stop()
      }
    }
  }

  /**
   * 判断 action type，上报不同的埋点
   */
  fun loginTechLog(
    loginLogAction: () -> Unit,
    otherLogAction: (String) -> Unit = {}
  ) {
    if (mActionType == 2) {
      loginLogAction()
    } else {
      val logAction = when (mActionType) {
        1 -> {
          "third_party_binding"
        }

        else -> {
          "get_third_party_token"
        }
      }
      otherLogAction(logAction)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(LayoutIds.layoutId, container, false).also {
      initView(it)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Posting defers auth to a later pass of the main thread's message queue, after onViewCreated
    // and the view setup done in onCreateView have finished.
    view.post {
      auth(bundleArguments)
    }
  }

  override fun onResume() {
    super.onResume()
  }

}
