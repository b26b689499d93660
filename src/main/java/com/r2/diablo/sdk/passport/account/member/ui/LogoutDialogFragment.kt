/*
 * Shows a log-out confirmation dialog with two buttons and a tappable "switch account" link, and
 * logs each tap and each resume through PassportTrack. onCreateDialog builds the Dialog from a
 * theme context, inflates passport_dialog_logout and hands it to initView, which sets the texts,
 * colors, click handlers and the clickable span. Every method first asks InstrumentAPI whether
 * surgeonFlag handles that method's id; if it does, the call goes to surgeon$dispatch and the rest
 * of the body is skipped. The stored logout callback is read through its getter when the user
 * confirms.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment
import com.r2.diablo.sdk.tracker.annotation.PageName
import passport.PassportTrack
import passport.support.ThemeUtils

@PageName("logout_pannel")
class LogoutDialogFragment : BaseDialogFragment() {
    /**
     * Checked at the start of every method and listener; when InstrumentAPI.support reports a
     * match for the given id, the method's own body is skipped.
     */
    private var surgeonFlag: com.alibaba.surgeon.bridge.ISurgeon? = null

    private val mainLoginViewModel: MainLoginViewModel by viewModels()
    /**
     * Passed to MainLoginService.logout when the user confirms; it stays null unless
     * setLogoutCallback is called before that tap.
     */
    private var logoutCallback: ((Boolean) -> Unit)? = null

    /**
     * Returns the handler's result when dispatch applies, otherwise the stored field; the confirm
     * listener reads the callback through here.
     */
    fun getLogoutCallback(): ((Boolean) -> Unit)? {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "181496430")) {
            return surgeonFlag?.`surgeon$dispatch`("181496430", arrayOf(this)) as? ((Boolean) -> kotlin.Unit)?
        }
        return logoutCallback
    }

    fun setLogoutCallback(callback: ((Boolean) -> Unit)?) {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "720158824")) {
            surgeonFlag?.`surgeon$dispatch`("720158824", arrayOf(this, callback))
            return
        }
        logoutCallback = callback
    }

    /**
     * Expects customDialog to already hold a layout with tvContent, tvAgree, tvDisagree and
     * tvTitle; each lookup is assigned to a non-null TextView, so a missing id fails here.
     */
    fun initView(customDialog: Dialog, themeContext: Context){
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-768739219")) {
            surgeonFlag?.`surgeon$dispatch`("-768739219", arrayOf(this, customDialog, themeContext))
            return
        }
        val orthogonalTv: TextView = customDialog.findViewById(R.id.tvContent)
        val upLeftTv: TextView = customDialog.findViewById(R.id.tvAgree)
        val upRightTv: TextView = customDialog.findViewById(R.id.tvDisagree)
        val titleTv: TextView = customDialog.findViewById(R.id.tvTitle)

        // The title and the left button both read "log out"; the right button reads "cancel".
        titleTv.setText("退出登录")

        upLeftTv.setText("退出登录")
        upRightTv.setText("取消")

        upLeftTv.setTextColor(themeContext.getAccountColorPrimary())

        upLeftTv.setOnClickListener {
            if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "198582364")) {
                surgeonFlag?.`surgeon$dispatch`("198582364", arrayOf(this, it))
                return@setOnClickListener
            }
            // Switch-account sessions are cleared before logout is called with isActive = true,
            // then the exit tap is tracked and the dialog closed.
            SwitchAccountSessionUtils.clearSessions()
            MainLoginService.getInstance().logout(isActive = true, msg = null, callback = getLogoutCallback())
            PassportTrack.build(SPMB, "exit", result = true).commitToWidgetClick()
            dismiss()
        }
        upRightTv.setOnClickListener {
            if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-1811521477")) {
                surgeonFlag?.`surgeon$dispatch`("-1811521477", arrayOf(this, it))
                return@setOnClickListener
            }
            PassportTrack.build(SPMB, "cancel").commitToWidgetClick()
            dismiss()
        }

        // Worked example: the text is 15 characters long, and the link word "切换账号" starts after
        // "是否要退出登录？点此 " (10 characters plus a space), so the span covers indexes 11 to 15.
        val text = "是否要退出登录？点此 切换账号"
        val mSpannableString = SpannableString(text)
        val nickNameStartIndex = 11
        val subStr = "切换账号"
        val nickNameEndIndex = nickNameStartIndex + subStr.length
        // 切换账号链接的文字颜色，优先取主题属性
        var attrResID = R.attr.passportLinkColor
        val value = TypedValue()
        val theme = themeContext.theme
        // Despite its name this holds a color int: the theme attribute's resolved data when
        // resolveAttribute succeeds, otherwise the passport_link_color resource.
        var firstLayoutId = if (theme != null && theme.resolveAttribute(attrResID, value, true)) {
            value.data
        } else {
            ContextCompat.getColor(themeContext, R.color.passport_link_color)
        }
        mSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-1824510284")) {
                    surgeonFlag?.`surgeon$dispatch`("-1824510284", arrayOf(this, widget))
                    return
                }
                PassportTrack.build(SPMB, "switch_account").commitToWidgetClick()
                // Navigation and dismiss run only while the fragment is still attached, so a late
                // tap after removal does nothing beyond tracking.
                if (isAdded) {
                    PassportEntry.navigation(SwitchAccountFragment::class.java, Bundle())
                    dismiss()
                }
            }

            // super applies the default link style first; the color, background and underline are
            // then overwritten so the link shows in the resolved color with no underline.
            override fun updateDrawState(ds: TextPaint) {
                if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1718124419")) {
                    surgeonFlag?.`surgeon$dispatch`("1718124419", arrayOf(this, ds))
                    return
                }
                super.updateDrawState(ds)
                ds.color = firstLayoutId
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }
        }, nickNameStartIndex, nickNameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        orthogonalTv.text = mSpannableString
        // LinkMovementMethod is what routes touches to the ClickableSpan; the transparent
        // highlight hides the selection tint on tap.
        orthogonalTv.movementMethod = LinkMovementMethod.getInstance()
        orthogonalTv.highlightColor = ResourcesCompat.getColor(getResources(), android.R.color.transparent, null)

    }

    /**
     * The dialog uses the theme context from ThemeUtils, and the !! throws if that is null;
     * setContentView must run before initView because initView looks up views in that layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1663942895")) {
            return surgeonFlag?.`surgeon$dispatch`("1663942895", arrayOf(this, savedInstanceState)) as Dialog
        }
        var dialog:Dialog? = null
        var themeContext: ContextThemeWrapper? = ThemeUtils.getThemeContext(this)
        dialog = Dialog(themeContext!!)
        dialog.setContentView(R.layout.passport_dialog_logout)
        initView(dialog, themeContext)
        if(dialog.window != null){
            // A transparent window background replaces the dialog window's default one.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onResume() {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "603554187")) {
            surgeonFlag?.`surgeon$dispatch`("603554187", arrayOf(this))
            return
        }
        super.onResume()
        // Logs a page exposure on every resume, not just the first show.
        PassportTrack.build(SPMB, "page").commitToWidgetExpose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1450194828")) {
            return surgeonFlag?.`surgeon$dispatch`("1450194828", arrayOf(this, inflater, container, savedInstanceState)) as? View
        }
        // Nothing is added here; the view comes from the base class.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object{
        const val SPMB = "logout_pannel" //页面的spm

    }

    override fun onDestroy() {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-746179528")) {
            surgeonFlag?.`surgeon$dispatch`("-746179528", arrayOf(this))
            return
        }
        // Only the base class's cleanup runs; logoutCallback is not cleared here.
        super.onDestroy()
    }
}
