/*
 * A password login screen. It inflates one of two layouts depending on the page style, wires up
 * the phone and password fields, and enables the login button once the phone text is long enough
 * and the password is non-empty. A login tap passes through the view model's protocol check before
 * passwordLogin is called with values read from the views. The forgot-password flow first tries a
 * cached URL, then the stored config, then a config reload. It appends the area code, phone and
 * country name, routes to the page, and logs in with any token the page returns. The phone number
 * and area code are shared with the parent through the view model and restored on resume and on
 * foreground.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import app.passport.storage.AccountPreferences
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.MemberDrawableRes
import com.r2.diablo.sdk.passport.account.member.PassportDimenIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.buildPageMetaLog
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.tracker.CommitResult
import com.r2.diablo.sdk.tracker.annotation.PageName
import passport.support.setMaxLength
import passport.support.ThemeUtils

@PageName("phoneword")
class PasswordLoginFragment : ChildFragment() {
	/**
	 * The owner is the parent fragment, so sibling child screens get the same view model instance
	 * and share phoneNum, protocolCheck and the area code.
	 */
	private val mainLoginViewModel: MainLoginViewModel by viewModels({ requireParentFragment() })
	private val localLoginRepository by lazy {
		AccountPreferences()
	}

	/**
	 * Starts empty. It is filled from stored config in onViewCreated and refilled in
	 * openForgotPasswordPage whenever it is still empty.
	 */
	private var mRealForgotPasswordUrl = ""

	private var etPhone: EditText? = null
	private var etPassword: EditText? = null
	private var tvAreaCode: TextView? = null
	private var llAreaCode: LinearLayoutCompat? = null
	private var flQuestion: View? = null
	private var tvForgetPhone: TextView? = null
	private var ivQuestion: ImageView? = null
	private var tvPhoneLoginBtn: TextView? = null
	private var llLastLayout: View? = null
	private var ivPwdShow: ImageView? = null
	private var tvForgotPassword: TextView? = null
	/**
	 * Set from whether country codes exist. checkEditEnable uses it to pick the minimum phone
	 * length.
	 */
	private var mIsShowArea = false
	/**
	 * Makes sure the login-button exposure log is sent once per visible period. onHiddenChanged
	 * resets it.
	 */
	private var isPasswordBtnExpose = false
	var editTextOnFocusChangeListener: ((View) -> Unit)? = null
	/**
	 * False means the password is masked. Only visibleIfPwd flips it.
	 */
	private var isPwdShow = false
	private var tvLoginBtn: TextView? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val themeContext = ThemeUtils.getThemeContext(this)
		val layoutIds: Int =
			if (isTranslationScreen()) LayoutIds.translation else LayoutIds.normal
		// Inflating through a cloned inflater makes the layout resolve attributes against the
		// theme context from ThemeUtils.
		val view = inflater.cloneInContext(themeContext).inflate(layoutIds, container, false)
		initView(view)
		return view
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		// Resetting here lets the next enable of the login button, after showing again, log a
		// fresh exposure.
		isPasswordBtnExpose = false
	}

	private fun checkEditEnable() {
		// The minimum phone length is 6 with the area picker and 11 without it. For example, phone
		// "123456" with password "a" enables the button when the area codes exist, but stays
		// disabled without them, since 6 < 11.
		val filterNum = if (mIsShowArea) 6 else 11

		// Both values are trimmed, so surrounding spaces do not count toward length and a
		// whitespace-only password counts as empty.
		val phoneNum = etPhone?.text?.trim()?.toString() ?: ""
		val password = etPassword?.text?.trim()?.toString() ?: ""
		val isValidEnable = (phoneNum.length >= filterNum) && !TextUtils.isEmpty(password)
		ivPwdShow?.visibility = if (password.isEmpty()) View.GONE else View.VISIBLE
		tvLoginBtn?.isEnabled = isValidEnable
		// The exposure log fires only on the first transition to enabled since the flag was last
		// cleared.
		if (isValidEnable && !isPasswordBtnExpose) {
			buildPageMetaLog(
				"phoneword",
				"input_panel",
				"login_button"
			).commitToWidgetExpose()
			isPasswordBtnExpose = true
		}
	}

	private fun initView(view: View) {
		// Both fields share textWatcher, so any edit re-evaluates the button and pushes the phone
		// number to the view model. Focus gains are forwarded to editTextOnFocusChangeListener
		// when it is set.
		etPassword = view.findViewById<EditText>(ViewIds.etPassword).also {
			it.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
				if (hasFocus) editTextOnFocusChangeListener?.invoke(v)
			}
			it.addTextChangedListener(textWatcher)
			// The field starts masked with the shared instance. visibleIfPwd swaps between this
			// and HideReturnsTransformationMethod.
			it.transformationMethod = SharedPasswordTransformation.getSharedTransformation()
		}

		etPhone = view.findViewById<EditText>(ViewIds.etPhone).also {
			it.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
				if (hasFocus) editTextOnFocusChangeListener?.invoke(v)
			}
			it.addTextChangedListener(textWatcher)
		}

		ivPwdShow = view.findViewById<ImageView>(ViewIds.ivPwdShow)?.also {
			it.setOnClickListener {
				visibleIfPwd()
			}
			// The closed-eye icon matches the initial masked state (isPwdShow false).
			it.setImageResource(MemberDrawableRes.eyeClosed)
		}

		llLastLayout = view.findViewById<View>(ViewIds.llLastLayout)

		tvLoginBtn = view.findViewById<TextView>(ViewIds.tvLoginBtn)?.also {
			// The click log records protocolCheck as "1" when checked and "2" otherwise.
			it.setOnNoDoubleClickListener {
				//点击登陆按钮
				buildPageMetaLog(
					"phoneword",
					"input_panel",
					"login_button",
					null,
					null,
					if (mainLoginViewModel.protocolCheck) {
						"1"
					} else {
						"2"
					}
				).commitToWidgetClick()

				mainLoginViewModel.protocolCheckAction(
					false,
					"密码"
				) {
					// The fields are read inside the callback, so the values are those present
					// when the protocol check lets login proceed. For example, "+852" becomes
					// "852".
					val areaCode = tvAreaCode?.text.toString().removePrefix("+")
					val phoneNum = etPhone?.text?.toString() ?: ""
					val password = etPassword?.text?.toString() ?: ""
					mainLoginViewModel.passwordLogin(
						areaCode,
						phoneNum,
						password,
						sceneType = mainLoginViewModel.loginSceneType,
						pageStyle = getPageStyle(),
						gameId = getGameId()
					)
				}
			}
		}
		flQuestion = view.findViewById<FrameLayout>(ViewIds.flQuestion)?.also {
			it.setOnNoDoubleClickListener {
				openForgotPage()
			}
		}

		tvForgetPhone = view.findViewById<TextView>(ViewIds.tvForgetPhone)

		ivQuestion = view.findViewById<ImageView>(ViewIds.ivQuestion)
		// The forgot-phone text is always hidden and the question icon always shown in this
		// screen.
		tvForgetPhone?.visibility = View.GONE
		ivQuestion?.visibility = View.VISIBLE
		llAreaCode = view.findViewById<LinearLayoutCompat>(ViewIds.llAreaCode).also {
			it.setOnNoDoubleClickListener {
				// The view model shows the dialog. The chosen code comes back through
				// areaCodeContentLive in observeViewModel.
				mainLoginViewModel.showAreaCodeDialog(true)
			}
		}

		tvForgotPassword = view.findViewById<TextView>(ViewIds.tvForgotPassword).also {
			it.setOnNoDoubleClickListener {
				//点击忘记密码
				buildPageMetaLog(
					"phoneword",
					"input_panel",
					"forget_button",
					null,
					null,
					if (mainLoginViewModel.protocolCheck) {
						"1"
					} else {
						"2"
					}
				).commitToWidgetClick()
				openForgotPasswordPage()
			}
		}
		tvAreaCode = view.findViewById<TextView>(ViewIds.tvAreaCode)
		// True only when the service returns a non-null, non-empty list.
		val haveAreaCode =
			MainLoginService.getInstance().getCountryCodes()?.isNotEmpty() == true
		areaVisibility(haveAreaCode)
		if (haveAreaCode) {
			// The max length is 11 when the area text contains "86" and 20 otherwise. Without area
			// codes it is always 11. observeViewModel re-applies the same rule on each code
			// change.
			if (tvAreaCode?.text?.contains("86") == true) {
				etPhone.setMaxLength(11)
			} else {
				etPhone.setMaxLength(20)
			}
		} else {
			etPhone.setMaxLength(11)
		}
		// This must be assigned before checkEditEnable below, which reads it to choose the minimum
		// length.
		mIsShowArea = haveAreaCode
		checkEditEnable()

		initBizLog()
		if (hasMarketing()) {
			// The phone field gets a 16dp top margin when a marketing icon is configured and 0
			// otherwise.
			val params = etPhone?.layoutParams as? ViewGroup.MarginLayoutParams
			params?.topMargin = 16.dpToPx()
		} else {
			val params = etPhone?.layoutParams as? ViewGroup.MarginLayoutParams
			params?.topMargin = 0.dpToPx()
		}
		// The default button text is replaced only by a non-blank argument.
		getBtnStr().takeIf(String::isNotBlank)?.let {
			tvLoginBtn?.text = it
		}
	}

	override fun getTrackItem(): CommitResult {
		// first_type defaults to "no" when the argument is absent.
		val firstType = bundleArguments.getString("first_type", "no")
		return CommitResult("").put("first_type", firstType).addPageStyle()
	}

	fun openForgotPasswordPage() {
		// The lookup order is cached URL, then stored config, then a config reload. If the URL is
		// still empty after the reload, realOpenForgotPasswordPage returns without navigating.
		var forgotPasswordUrl = mRealForgotPasswordUrl
		if (forgotPasswordUrl.isEmpty()) {
			val loginInitConfig = localLoginRepository.getLoginInitConfig()
			forgotPasswordUrl = loginInitConfig?.forgotPasswordUrl ?: ""
			mRealForgotPasswordUrl = forgotPasswordUrl
		}
		if (!TextUtils.isEmpty(forgotPasswordUrl)) {
			realOpenForgotPasswordPage(forgotPasswordUrl)
		} else {
			val passportAbility = PassportAbility.getInstance()
			passportAbility.innerMemberInterface.reloadLoginConfig {
				val loginInitConfig = localLoginRepository.getLoginInitConfig()
				mRealForgotPasswordUrl = loginInitConfig?.forgotPasswordUrl ?: ""
				realOpenForgotPasswordPage(mRealForgotPasswordUrl)
			}
		}
	}

	private fun realOpenForgotPasswordPage(forgotPasswordUrl: String) {
		// An empty URL means no navigation at all.
		if (TextUtils.isEmpty(forgotPasswordUrl)) {
			return
		}
		var url = forgotPasswordUrl
		// If building the query throws, url keeps the raw base and routing still goes ahead
		// without parameters.
		try {
			val areaCode = tvAreaCode?.text?.toString()?.removePrefix("+") ?: ""
			val countryName = getCountryName(areaCode)
			// The base URL gets areaCode (without "+"), mobile and countryName appended as query
			// parameters. countryName is empty when the code is not in the list.
			val uri = Uri.parse(forgotPasswordUrl).buildUpon()
				.appendQueryParameter("areaCode", areaCode)
				.appendQueryParameter("mobile", etPhone?.text?.toString() ?: "")
				.appendQueryParameter("countryName", countryName)
				.toString()
			url = uri
		} catch (e: Exception) {
		}
		val bundle = Bundle()
		bundle.putBoolean("transparent", true)
		bundle.putBoolean("fullscreen", true)
		bundle.putBoolean("isNeedLoading", true)
		PassportEntry.routerUrl(
			url,
			bundle,
			object : IResultListener.ResultCallback() {
				override fun onResultCallback(bundle: Bundle?) {
					// Only a non-empty loginToken in the result bundle triggers
					// forgetPasswordLogin, passing the same scene, style and game id as normal
					// login.
					val loginToken: String = bundle?.getString("loginToken") ?: ""
					if (loginToken.length > 0) {
						mainLoginViewModel.forgetPasswordLogin(
							loginToken, mainLoginViewModel.loginSceneType, getPageStyle(), getGameId()
						)
					}
				}
			}
		)
	}


	private fun initBizLog() {
		// Attaches click tracking with a distinct spmd to each view. Views that are null are
		// skipped.
		tvPhoneLoginBtn?.let {
			CommitResult.trackClick(it, "input_panel").put("spmd", "oneclick").addPageStyle()
		}

		llAreaCode?.let {
			CommitResult.trackClick(it, "input_panel").put("spmd", "country").addPageStyle()
		}

		flQuestion?.let {
			CommitResult.trackClick(it, "input_panel").put("spmd", "problem").addPageStyle()
		}

	}

	private fun visibleIfPwd() {
		isPwdShow = !isPwdShow
		// The caret position is captured before swapping the transformation so it can be put back
		// afterward. It is restored only when it was past the start.
		val index = etPassword?.selectionEnd ?: 0
		if (isPwdShow) {
			ivPwdShow?.setImageResource(MemberDrawableRes.eyeOpen)
			etPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
		} else {
			ivPwdShow?.setImageResource(MemberDrawableRes.eyeClosed)
			etPassword?.transformationMethod = SharedPasswordTransformation.getSharedTransformation()
		}
		if (index > 0) {
			etPassword?.setSelection(index)
		}
	}

	/**
	 * The left padding of the phone field uses fourthDimenId when the area picker is visible.
	 * Otherwise it uses firstDimenId, or thirdDimenId on translation screens.
	 */
	private fun areaVisibility(visible: Boolean) {
		if (visible) {
			llAreaCode?.visibility = View.VISIBLE
			etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.fourthDimenId), 0, 0, 0)
		} else {
			llAreaCode?.visibility = View.GONE
			if (!isTranslationScreen()) {
				etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.firstDimenId), 0, 0, 0)
			} else {
				etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.thirdDimenId), 0, 0, 0)
			}
		}
	}

	/**
	 * Matches the code exactly, without "+". Returns an empty string when the list is null or has
	 * no match.
	 */
	private fun getCountryName(areaCodeStr: String): String {
		val countryCodes = MainLoginService.getInstance().getCountryCodes()
		return countryCodes?.find {
			areaCodeStr == it.code
		}?.countryName ?: ""
	}

	/**
	 * A password mask whose onTextChanged catches and prints any Throwable from the superclass, so
	 * it does not escape text change dispatch. The companion creates one instance on first request
	 * and hands the same one to every caller.
	 */
	class SharedPasswordTransformation : PasswordTransformationMethod() {

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			try {
				super.onTextChanged(s, start, before, count)
			} catch (e: Throwable) {
				e.printStackTrace()
			}
		}

		companion object {
			private var sharedInstance: SharedPasswordTransformation? = null

			fun getSharedTransformation(): PasswordTransformationMethod {
				if (sharedInstance != null) {
					return sharedInstance!!
				}
				sharedInstance = SharedPasswordTransformation()
				return sharedInstance!!
			}
		}
	}

	private fun observeViewModel() {
		// Tied to viewLifecycleOwner, so it can only be registered once the view exists, which is
		// why it runs from onViewCreated. Each new code is shown with a "+" prefix and the max
		// length is re-applied.
		mainLoginViewModel.areaCodeContentLive.observe(viewLifecycleOwner) {
			tvAreaCode?.text = "+${it.first}"

			if (tvAreaCode?.text?.contains("86") == true) {
				etPhone.setMaxLength(11)
			} else {
				etPhone.setMaxLength(20)
			}
		}
	}
	/**
	 * Created lazily on first use in initView. The phone text is pushed on edits to either field.
	 */
	private val textWatcher by lazy {
		object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				checkEditEnable()
				mainLoginViewModel.refreshPhoneNum(
					true,
					etPhone?.text?.toString() ?: ""
				)
			}

			override fun afterTextChanged(s: Editable?) {}
		}
	}
	/**
	 * Gives the base class the bottom-most layout and the login button as the view used for
	 * keyboard control.
	 */
	override val lastBottomView: View?
		get() = llLastLayout

	override val keyboardControlView: View?
		get() = tvLoginBtn

	/**
	 * pageStyle defaults to "full_screen". With no argument this returns true, while isBottomSheet
	 * and isTranslationScreen return false.
	 */
	override fun isFullScreen(): Boolean {
		return "full_screen" == bundleArguments.getString("pageStyle", "full_screen")
	}

	override fun getGameId(): String {
		return bundleArguments.getString("game_id", "")
	}

	override fun getForm(): String {
		return bundleArguments.getString("scene_type", "default_login")
	}

	override fun getBtnStr(): String {
		return bundleArguments.getString("login_btn_str", "") ?: ""
	}

	override fun isBottomSheet(): Boolean {
		return "bottom_sheet" == bundleArguments.getString("pageStyle", "full_screen")
	}

	override fun isTranslationScreen(): Boolean {
		return "page_style_translation" == bundleArguments.getString("pageStyle", "full_screen")
	}

	/**
	 * True when either a non-zero icon resource or a non-empty icon URL is supplied.
	 */
	override fun hasMarketing(): Boolean {
		val marketingResId = bundleArguments.getInt("marketing_icon_res", 0)
		val marketingUrl = bundleArguments.getString("marketing_icon_url", "")
		return !(marketingResId == 0 && marketingUrl.isEmpty())
	}

	override fun onForeground() {
		super.onForeground()
		// Restores the shared phone number. If the max length cut it short, for example a stored
		// 15-character number shown as 11, the old length would be past the end. In that case it
		// returns instead of moving the caret to the end.
		val phoneNum = mainLoginViewModel.phoneNum
		val oldSize = phoneNum.length
		etPhone?.setText(phoneNum)
		if (oldSize > (etPhone?.text?.length ?: 0)) return
		etPhone?.setSelection(phoneNum.length)
	}

	override fun onResume() {
		super.onResume()
		val phoneNum = mainLoginViewModel.phoneNum
		val oldSize = phoneNum.length
		// The same restore as onForeground, so returning to this screen shows the number typed on
		// a sibling.
		etPhone?.setText(phoneNum)
		if (oldSize > (etPhone?.text?.length ?: 0)) return
		etPhone?.setSelection(phoneNum.length)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Caches the forgot-password URL up front so a later tap can skip the config lookup.
		val loginInitConfig = localLoginRepository.getLoginInitConfig()
		mRealForgotPasswordUrl = loginInitConfig?.forgotPasswordUrl ?: ""
		// Enlarges the question icon's touch area by 8dp on every side.
		ViewUtils.expandTouchAreaAll(ivQuestion, 8.0f.dpToPx())
		observeViewModel()
	}

	companion object {
		const val BIUBIU_IS_FIRST_SHOW_BUBBLE = "biubiu_is_first_show_bubble"
	}
}
