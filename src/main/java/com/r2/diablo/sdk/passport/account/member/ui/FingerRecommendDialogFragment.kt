/*
 * Shows a dialog suggesting fingerprint login, with a protocol link, an enable button and a
 * decline button whose label counts down. onCreateDialog sets the layout, lets initView wire the
 * views and observers, then starts the CountDownViewModel timer; each tick rewrites the decline
 * label, and reaching zero closes the dialog. Enabling starts biometric authentication through
 * authenticateWithLifecycleOwner, using a MainLoginViewModel taken from the current activity when
 * possible, and reports the outcome to PassportTrack. Declining and timing out both record a
 * timestamp under the same cache key. All tracking events use the SPMB page name.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.MemberConstants
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.biometric.BiometricScene
import com.r2.diablo.sdk.passport.account.member.biometric.authenticateWithLifecycleOwner
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.LicenseInfo
import com.r2.diablo.sdk.passport.account.member.config.getProtocolLicenseText
import com.r2.diablo.sdk.passport.account.member.utils.TimestampCacheUtil
import com.r2.diablo.sdk.passport.account.member.viewmodel.CountDownViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import logging.AppLog
import passport.support.ThemeUtils
import passport.PassportTrack

class FingerRecommendDialogFragment : BaseDialogFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the countdown lives and ends with the dialog
     * fragment rather than the host activity.
     */
    private val countDownViewModel: CountDownViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppLog.debug("FingerRecommendDialogFragment onCreateDialog called")
        val themeContext = ThemeUtils.getThemeContext(this)
        val dialog = Dialog(themeContext)
        // The content view must be set before initView, because initView looks its views up with
        // findViewById on this dialog.
        dialog.setContentView(LayoutIds.dialogFingerRecommend)
        initView(dialog, themeContext)
        if (dialog.window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn
            // behind the content.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        }
        // Started only after initView has registered the timeLeftMillis observer, so every emitted
        // value updates the decline label.
        countDownViewModel.startCountDown(9000)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Sends an exposure event each time the fragment resumes, not just on first display.
        PassportTrack.build(SPMB, "page").commitToWidgetExpose()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    fun initView(customDialog: Dialog, themeContext: Context) {

        val tvContent: TextView = customDialog.findViewById(ViewIds.tvContent)
        val tvAgree: TextView = customDialog.findViewById(ViewIds.tvAgree)
        val btnDisagree: TextView = customDialog.findViewById(ViewIds.tvDisagree)
        val tvTitle: TextView = customDialog.findViewById(ViewIds.tvTitle)

        // When the value reaches 0, the dialog closes itself and stores the same timestamp key as
        // the decline button, so a timeout is recorded like a decline.
        countDownViewModel.timeLeftMillis.observe(this, Observer {
            btnDisagree.text = "暂不开启(${it}秒)"
            if (it == 0) {
                dismiss()
                // 保存时间戳
                TimestampCacheUtil.recordTimestamp("finger_recommend_dialog")
            }
        })

        tvTitle.text = "推荐开启指纹登录"
        tvAgree.text = "开启"
        btnDisagree.text = "暂不开启(10秒)"

        val primaryColor = themeContext.getAccountColorPrimary()
        tvAgree.setTextColor(primaryColor)

        tvAgree.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Any exception while reading the current activity, including a failed cast to
                // FragmentActivity, leaves this null so the fragment is used instead.
                var fragmentActivity: FragmentActivity?
                try {
                    fragmentActivity = GundamxFramework.getInstance().environment.currentActivity as FragmentActivity?
                } catch (e: Exception) {
                    fragmentActivity = null
                }

                AppLog.debug("FingerRecommendDialogFragment showFingerRecommendDialog: showing dialog. fragmentActivity: $fragmentActivity")
                // With an activity, the MainLoginViewModel comes from the activity's store and is
                // shared with it; otherwise a fragment-scoped instance is created.
                val mainLoginViewModel =
                    if (fragmentActivity != null) {
                        ViewModelProvider(fragmentActivity)[MainLoginViewModel::class.java]
                    } else {
                        ViewModelProvider(this@FingerRecommendDialogFragment)[MainLoginViewModel::class.java]
                    }
                // Authentication is only started here; the dialog is dismissed right after this
                // call, and the callbacks below only record the result or show a toast.
                authenticateWithLifecycleOwner(
                    isCheckProtocol = false,
                    scene = BiometricScene.AFTER_BIND,
                    from = SPMB,
                    currentPageStyle = null,
                    lifecycleOwner = fragmentActivity ?: this@FingerRecommendDialogFragment,
                    mainLoginViewModel = mainLoginViewModel,
                    biometricCallback = object : BiometricCallback {
                        override fun onBiometricSuccess(from: String) {
                        }

                        override fun onBiometricBizSuccess(from: String, biometricScene: String) {
                            val stat = PassportTrack.build(SPMB, "page_result")
                            stat.add("result", "success")
                            stat.commitToCustom()
                        }

                        override fun onBiometricFailure(
                            from: String,
                            code: String,
                            msg: String
                        ) {
                            // The failure event carries the code and message from the callback, so
                            // PassportTrack receives the reason along with the fail result.
                            val stat = PassportTrack.build(SPMB, "page_result", code = code, msg = msg)
                            stat.add("result", "fail")
                            stat.commitToCustom()
                            ToastUtils.showToastText("开启失败,请稍后再试~")
                        }

                    })
                // The click event is committed separately from the result events sent by the
                // biometric callbacks.
                val stat = PassportTrack.build(SPMB, "page")
                stat.add("button_name", "开启")
                stat.commitToWidgetClick()
                dismiss()

            }

        })

        btnDisagree.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // 保存时间戳
                TimestampCacheUtil.recordTimestamp("finger_recommend_dialog")

                val stat = PassportTrack.build(SPMB, "page")
                stat.add("button_name", "不开启")
                stat.commitToWidgetClick()
                dismiss()

            }

        })

        // Builds a single license entry for the biometric rules, with its URL taken from
        // AccountConfigFetch.
        val licenseInfo = LicenseInfo()

        licenseInfo.key = "biometric"
        licenseInfo.showName = "《生物识别服务通用规则》"
        licenseInfo.url =
            AccountConfigFetch.getInstanceLazy().biometricProtocolUrl

        // The list's linked text is colored with MemberConstants.licenseLinkColor instead of the
        // theme's primary color used for the enable button.
        val protocolText = listOf(licenseInfo).getProtocolLicenseText(
            0,
            requireContext(),
            isDialog = true,
            isFullScreen = false,
            spanColor = ContextCompat.getColor(requireContext(), MemberConstants.licenseLinkColor)
        )

        tvContent.text = protocolText
        // LinkMovementMethod makes the link spans in protocolText clickable, and the transparent
        // highlight removes the colored background that would otherwise show when a link is
        // pressed.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = ResourcesCompat.getColor(
            resources, android.R.color.transparent,
            null
        )

    }

    companion object {

        private const val TAG = "FingerRecommendDialogFragment"
        /**
         * Used as the page name for every tracking event in this class and as the from value
         * passed to authentication.
         */
        const val SPMB = "finger_recommend"

    }

}
