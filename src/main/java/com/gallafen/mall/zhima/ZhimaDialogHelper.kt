/*
 * Builds the confirmation dialog shown before switching to the credit view, picking its title and
 * body from isSelf and sizing it to 80% of the screen width. The checkbox writes the inverse of
 * its state to global storage under "OPEN_ZHIMA_DIALOG". Both buttons forward to the optional
 * listener with the matching DialogInterface button constant; with no listener they only dismiss
 * the dialog.
 */
package com.gallafen.mall.zhima

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.GlobalContext
import com.gallafen.mall.ui.dialog.dismissIfShowing
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog

internal object ZhimaDialogHelper {

    fun createZhimaDialog(
        context: Context,
        isSelf: Boolean,
        listener: DialogInterface.OnClickListener?
    ): BaseDialog {
        val dialog = BaseDialog(context, ZhimaStyleIds.titleId).apply {
            setCancelable(true)
        }
        // isSelf true gives the short leave-app prompt; false gives the text about viewing another
        // user's credit card.
        val (title, content) = if (isSelf) {
            "提示" to "即将离开示例商城，打开「支付宝」"
        } else {
            "查看TA的芝麻证" to "即将跳转至支付宝查看TA的芝麻证，为你呈现对方的芝麻分、守约次数、逾期次数等信用信息"
        }
        val view = LayoutInflater.from(context).inflate(ZhimaLayoutIds.layoutId, null).apply {
            val tvTitle = findViewById<TextView>(DialogLayout.tvTitle)
            val tvContent = findViewById<TextView>(DialogLayout.tvContent)
            val btnPositive = findViewById<Button>(DialogLayout.btnPositive)
            val btnNegative = findViewById<Button>(DialogLayout.btnNegative)
            val cbNoTip = findViewById<CheckBox>(DialogLayout.cbNoTip)

            tvTitle.text = title
            tvContent.text = content
            // The checkbox handler persists its state immediately on each toggle, independent of
            // which button is pressed later.
            cbNoTip.setOnCheckedChangeListener { _, isChecked ->
                onSelfCheckChanged(isChecked)
            }
            btnPositive.setOnClickListener { onPositiveClick(listener, dialog, it) }
            btnNegative.setOnClickListener { onNegativeClick(listener, dialog, it) }
        }
        dialog.setContentView(view)
        // Width is set after setContentView; for example, a 1080 px screen gives 864. A null
        // window leaves the width unchanged.
        val layoutParams = dialog.window?.attributes
        layoutParams?.width = (DeviceUtils.getCurrentScreenWidth() * 0.8).toInt()
        dialog.window?.run { attributes = layoutParams }
        return dialog
    }

    private fun onSelfCheckChanged(isChecked: Boolean) {
        // Stores the negation: checking the box stores false, unchecking stores true.
        GlobalContext.getInstance().storage
            .put("OPEN_ZHIMA_DIALOG", !isChecked)
    }

    private fun onPositiveClick(
        listener: DialogInterface.OnClickListener?,
        dialog: BaseDialog,
        v: View
    ) {
        // When a listener is given the dialog stays open, so the listener must dismiss it itself.
        if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        else dialog.dismissIfShowing()
    }

    private fun onNegativeClick(
        listener: DialogInterface.OnClickListener?,
        dialog: BaseDialog,
        v: View
    ) {
        // Mirrors the positive button but passes BUTTON_NEGATIVE.
        if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        else dialog.dismissIfShowing()
    }
}
