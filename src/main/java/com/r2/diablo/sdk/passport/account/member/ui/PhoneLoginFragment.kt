/*
 * Drives the SMS-code login screen. It inflates one of two layouts chosen by the "pageStyle"
 * argument, wires the phone and code inputs, and enables the get-code and login buttons from input
 * lengths and view-model state. Clicks are handed to PhoneLoginSmsAction and
 * PhoneLoginLoginAction, which read this fragment's views and view models. A MainLoginViewModel
 * scoped to the parent fragment holds the phone number, area code and loading state it shares with
 * that parent, while a PhoneLoginViewModel scoped to this fragment holds the SMS-send state and
 * countdown. onCreateView builds and wires the views, and onViewCreated then attaches observers
 * tied to the view lifecycle.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.member.PassportDimenIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.LoginLogUtil
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.PhoneLoginViewModel
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.tracker.CommitResult
import com.r2.diablo.sdk.tracker.TrackItem
import passport.support.setMaxLength
import passport.support.ThemeUtils

@PageName("phonecode")
class PhoneLoginFragment : ChildFragment() {

    /**
     * Shows or hides the area-code picker and sets the phone input's left padding to match. A
     * visible picker gets the area-code padding; otherwise the padding depends on whether the
     * translation page style is active.
     */
    private fun areaVisibility(visibility: Boolean) {
        if (visibility) {
            llAreaCode?.visibility = View.VISIBLE
            etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.phoneInputPaddingWithAreaCode), 0, 0, 0)
        } else {
            llAreaCode?.visibility = View.GONE
            if (!isTranslationScreen()) {
                etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.phoneInputPadding), 0, 0, 0)
            } else {
                etPhone?.setPadding(resources.getDimensionPixelSize(PassportDimenIds.phoneInputPaddingTranslation), 0, 0, 0)
            }
        }
    }

    /**
     * loginButton init
     */
    private var btnLogin: TextView? = null

    /**
     * phoneNumber edit
     */
    internal var etPhone: EditText? = null

    /**
     * verifyCode edit
     */
    internal var etVerifyCode: EditText? = null

    /**
     * get verify code button
     */
    private var btnGetVerifyCode: TextView? = null

    /**
     * area code
     */
    internal var tvAreaCode: TextView? = null
    /**
     * Container of the area-code label; tapping it asks the shared view model to open the
     * area-code dialog.
     */
    private var llAreaCode: LinearLayoutCompat? = null
    private var tvLoginByPassword: TextView? = null
    private var tvForgetPhone: TextView? = null

    /**
     * question button
     */
    private var flQuestion: View? = null

    /**
     * Its touch area is enlarged by 8dp in onViewCreated.
     */
    private var ivQuestion: ImageView? = null

    // 是否展示区号
    private var mIsShowArea = false

    /**
     * login button not click when cannot click
     * @param verifyEdit Editable?
     */
    private fun checkLoginBtnEnable(verifyEdit: Editable?) {
        // The minimum phone length is 6 when an area code is shown and 11 otherwise. For example,
        // with no area code, 10 digits keep the button off and 11 digits meet the limit.
        val min = if (mIsShowArea) 6 else 11
        val checkOutPhoneNum: Boolean = (etPhone?.text?.length ?: 0) >= min
        // The verification code needs at least 4 characters.
        val checkOutVerifyCode: Boolean = (verifyEdit?.length ?: 0) >= 4
        val checkLastBtnEnable = btnLogin?.isEnabled
        val enable = checkOutVerifyCode && checkOutPhoneNum
        btnLogin?.isEnabled = enable
        // The exposure log fires only when the button goes from disabled to enabled, so repeated
        // typing while it is already enabled logs nothing. If btnLogin is null, the previous state
        // is null and nothing is logged.
        if (enable && checkLastBtnEnable == false){
            LoginLogUtil.buildPageMetaLog(this@PhoneLoginFragment,SPMB,"input_panel","login_button").commitToWidgetExpose()
        }
    }

    /**
     * verifyBtn not click when cannot click
     * @param verifyEdit Editable?
     */
    private fun checkVerifyBtnEnable(verifyEdit: Editable?) {
        // Uses the same phone-length rule as the login button, and also requires the view model to
        // allow sending SMS, so the countdown can keep the button disabled.
        val min = if (mIsShowArea) 6 else 11
        val enable = (verifyEdit?.length ?: 0) >= min &&
                phoneLoginViewModel.smsBtnEnable.value == true
        btnGetVerifyCode?.isEnabled = enable
    }

    /**
     * Attaches click-tracking data, each with its own spmd value, to the password-login, problem,
     * area-code and get-code views, skipping any that were not found.
     */
    private fun initBizLog() {
        tvLoginByPassword?.also {
            CommitResult.trackClick(it, "input_panel")
                .put("spmd", "password_button").addPageStyle()
        }
        flQuestion?.also {
            CommitResult.trackClick(it, "input_panel")
                .put("spmd", "problem").addPageStyle()
        }
        llAreaCode?.also {
            CommitResult.trackClick(it, "input_panel")
                .put("spmd", "country").addPageStyle()
        }
        btnGetVerifyCode?.also {
            CommitResult.trackClick(it, "input_panel")
                .put("spmd", "getcode").addPageStyle()
        }
    }

    /**
     * Looks up and wires every view, then applies the area-code, length-limit, margin and
     * button-text settings. It must run before initViewModelObserver because the observers write
     * into these fields.
     */
    private fun initView(rootView: View) {
        tvLoginByPassword = rootView.findViewById<TextView>(ViewIds.tvLoginByPassword)?.also {
            it.setOnNoDoubleClickListener {
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN)
            }
        }

        rootView.findViewById<TextView>(ViewIds.btnLogin).also {
            it.setOnNoDoubleClickListener { PhoneLoginLoginAction(this).invoke() }
            // Starts disabled; only checkLoginBtnEnable turns it on once both inputs are long
            // enough.
            it.isEnabled = false
            btnLogin = it
        }

        rootView.findViewById<TextView>(ViewIds.btnGetVerifyCode).also {
            it.setOnClickListener { PhoneLoginSmsAction(this).invoke() }
            btnGetVerifyCode = it
        }

        rootView.findViewById<EditText>(ViewIds.etPhone).also {
            // Forwards focus to the external callback only when focus is gained, never when it is
            // lost.
            it.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    editTextOnFocusChangeListener?.invoke(v)
                }
            }

            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkVerifyBtnEnable(s)
                    checkLoginBtnEnable(etVerifyCode?.text)
                    // Each edit is pushed to the shared view model, which is the source onResume
                    // and onForeground restore the field from.
                    mainLoginViewModel.refreshPhoneNum(false, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            etPhone = it
        }

        tvAreaCode = rootView.findViewById(ViewIds.tvAreaCode)
        llAreaCode = rootView.findViewById(ViewIds.llAreaCode)

        rootView.findViewById<EditText>(ViewIds.etVerifyCode).also {
            it.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    editTextOnFocusChangeListener?.invoke(v)
                }
            }
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkLoginBtnEnable(s)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            etVerifyCode = it
        }

        flQuestion = rootView.findViewById<FrameLayout>(ViewIds.flQuestion)?.also {
            it.setOnNoDoubleClickListener {
                openForgotPage()
            }
        }

        tvForgetPhone = rootView.findViewById(ViewIds.tvForgetPhone)
        ivQuestion = rootView.findViewById(ViewIds.ivQuestion)

        llAreaCode?.setOnNoDoubleClickListener {
            mainLoginViewModel.showAreaCodeDialog(true)
        }

        // The area-code picker is shown only when the service returns a non-empty list of country
        // codes.
        val countryCodes = MainLoginService.getInstanceLazy().getCountryCodes()
        val showArea = !countryCodes.isNullOrEmpty()
        areaVisibility(showArea)
        tvForgetPhone?.visibility = View.GONE
        ivQuestion?.visibility = View.VISIBLE
        // When the area-code label contains "86" the phone is capped at 11 characters, otherwise
        // at 20. Without an area picker the cap is always 11.
        if (showArea) {
            if (tvAreaCode?.text?.contains("86") == true) {
                etPhone.setMaxLength(11)
            } else {
                etPhone.setMaxLength(20)
            }
        } else {
            etPhone.setMaxLength(11)
        }
        // Stored for the enable checks in the text watchers, which read it on every edit.
        mIsShowArea = showArea
        initBizLog()
        // A marketing icon pushes the phone input down by 16dp; without one the top margin is
        // reset to 0.
        if(hasMarketing()){
            (etPhone?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = dpToPx(16) }
        }else{
            (etPhone?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = dpToPx(0) }
        }
        val loginBtnText = getBtnStr()
        // A blank or missing button label from the arguments leaves the layout's own text in
        // place.
        if (!loginBtnText.isNullOrBlank()){
            btnLogin?.text = loginBtnText
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModelObserver() {
        phoneLoginViewModel.apply {
            smsSendResultLive.observe(viewLifecycleOwner, PhoneLoginSmsResultObserver)
            showLoadingLive.observe(viewLifecycleOwner) {
                mainLoginViewModel.showLoading(it)
            }
            // When SMS availability changes, the get-code button is rechecked against the current
            // phone text.
            smsBtnEnable.observe(viewLifecycleOwner) {
                checkVerifyBtnEnable(etPhone?.text)
            }
            smsCountdownTime.observe(viewLifecycleOwner) {
                // A value of 0 restores the idle label; any other value shows a countdown in
                // seconds.
                when (it) {
                    0 -> btnGetVerifyCode?.text = "获取验证码"
                    else -> btnGetVerifyCode?.text = "${it}s后重新获取"
                }
            }
        }
        mainLoginViewModel.apply {
            // Displays the chosen area code with a leading "+" and re-applies the 86-based length
            // cap, so switching country can tighten or relax the limit.
            areaCodeContentLive.observe(viewLifecycleOwner) {
                tvAreaCode?.text = "+${it.first}"
                if (tvAreaCode?.text?.contains("86") == true) {
                    etPhone.setMaxLength(11)
                } else {
                    etPhone.setMaxLength(20)
                }
            }
        }
    }

    override fun isFullScreen(): Boolean {
        // All three style checks read "pageStyle" with "full_screen" as the default, so a missing
        // argument counts as full screen.
        return "full_screen" == bundleArguments.getString("pageStyle", "full_screen")
    }

    override fun isBottomSheet(): Boolean {
        return "bottom_sheet" == bundleArguments.getString("pageStyle", "full_screen")
    }

    override fun isTranslationScreen(): Boolean {
        return "page_style_translation" == bundleArguments.getString("pageStyle", "full_screen")
    }

    override fun hasMarketing(): Boolean {
        // A non-zero resource id is enough to count as marketing; otherwise an icon URL must be
        // present and non-empty.
        val resId : Int = bundleArguments.getInt("marketing_icon_res", 0)
        val resUrl : String = bundleArguments.getString("marketing_icon_url","" )
        if (resId == 0){
            return resUrl.isNotEmpty()
        }else{
            return true
        }
    }

    override val lastBottomView: View?
        get() = tvLoginByPassword

    override val keyboardControlView: View?
        get() = btnLogin

    //本次open对应的gameId
    override fun getGameId(): String =
            bundleArguments.getString("game_id", "")

    //本次open中场景值
    override fun getForm(): String =
            bundleArguments.getString("scene_type", "default_login")

    override fun getBtnStr(): String {
        // Always returns a non-null string, empty when the argument is absent.
        return bundleArguments.getString("login_btn_str", "") ?: ""
    }

    /**
     * Optional hook set from outside; it receives whichever input (phone or code) gains focus.
     */
    var editTextOnFocusChangeListener: ((View) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val cosContextThemeWrapper = ThemeUtils.getThemeContext(this)
        // The translation style picks its own layout and flags the phone view model before
        // inflation.
        val cosLayoutId = if (isTranslationScreen()) {
            //如果UI需要针对分屏进行调整，可以这里返回其他layout
            phoneLoginViewModel.setIsTransition(true)
            LayoutIds.fragmentPhoneLoginTranslation
        } else {
            LayoutIds.fragmentPhoneLogin
        }
        // Inflates through a cloned inflater so the views use the themed context from ThemeUtils.
        return inflater.cloneInContext(cosContextThemeWrapper).inflate(cosLayoutId, container, false).also {
            initView(it)
        }
    }

    /**
     * Refills the phone input from the shared view model and puts the cursor at the end. setText
     * triggers the text watcher, so the button states and refreshPhoneNum run again.
     */
    override fun onForeground() {
        super.onForeground()
        val newPhoneNum = mainLoginViewModel.phoneNum
        val oldLength = newPhoneNum.length
        etPhone?.setText(newPhoneNum)
        if (newPhoneNum.length <= oldLength) etPhone?.setSelection(newPhoneNum.length)
    }

    /**
     * Same restore as onForeground, so a number changed elsewhere while this page was paused is
     * shown on return.
     */
    override fun onResume() {
        super.onResume()

        val newPhoneNum = mainLoginViewModel.phoneNum
        val oldLength = newPhoneNum.length
        etPhone?.setText(newPhoneNum)
        if (newPhoneNum.length <= oldLength) etPhone?.setSelection(newPhoneNum.length)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are attached here, after onCreateView, because viewLifecycleOwner is only
        // valid once the view exists.
        ViewUtils.expandTouchAreaAll(ivQuestion, dpToPx(8.0f))

        initViewModelObserver()
    }

    /**
     * Scoped to the parent fragment, so this instance is shared with the parent and with any
     * sibling that uses the same scope.
     */
    internal val mainLoginViewModel: MainLoginViewModel by viewModels({ requireParentFragment() })

    /**
     * Scoped to this fragment alone; its SMS countdown and send state end when the fragment is
     * destroyed.
     */
    internal val phoneLoginViewModel: PhoneLoginViewModel by viewModels()

    companion object {
        // Page name used when building exposure logs; it matches the @PageName value.
        const val SPMB = "phonecode"
    }

}
