/*
 * Builds the notice shown when the account is kicked off. onCreateDialog resolves a theme context,
 * inflates kick_off_dialog into a plain Dialog and hands it to initView, which fills in the texts
 * and wires the confirm button to dismiss. The window background is then made transparent.
 */
package com.r2.diablo.sdk.passport.account.accs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.R
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment

class KickOffDialogFragment() : BaseDialogFragment() {

    companion object {
        /**
         * Argument key for a custom message. If the key is missing or its value is null, initView
         * shows the built-in re-login notice.
         */
        const val KICK_OFF_PROMPT = "kick_off_prompt"
    }

    fun initView(customDialog: Dialog, themeContext: Context) {
        val contentTextView = customDialog.findViewById<TextView>(R.id.tvContent)
        val confirmTextView = customDialog.findViewById<TextView>(R.id.tvAgree)
        val titleTextView = customDialog.findViewById<TextView>(R.id.tvTitle)

        titleTextView.text = "温馨提示"

        confirmTextView.text = "确定"
        confirmTextView.setTextColor(themeContext.getAccountColorPrimary())
        confirmTextView.setOnClickListener {
            dismiss()
        }

        val bundle = bundleArguments
        var prompt: String? = "本地登录状态已失效，请重新登录后才能正常使用"
        bundle?.let {
            // getString with a null default returns null when the key is absent, so the elvis
            // operator keeps the built-in text. For example, an empty bundle still shows the
            // default notice.
            prompt = bundle.getString(KICK_OFF_PROMPT, null) ?: prompt
        }
        contentTextView.text = prompt
    }

    /**
     * Falls back to requireContext() when there is no member interface or it returns no theme
     * context. initView must run after setContentView because it looks up views by id inside the
     * dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //设置主题样式
        val themeContext =
            PassportAbility.getInstance().innerMemberInterface?.getThemeContext(context)
                ?: requireContext()

        //设置对话框样式
        val customDialog = Dialog(themeContext)
        //设置屏幕内容布局
        customDialog.setContentView(R.layout.kick_off_dialog)

        //初始化view
        initView(customDialog, themeContext)

        //背景色透明
        if (customDialog.window != null) {
            customDialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }

        return customDialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
