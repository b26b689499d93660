/*
 * A single shared confirm dialog whose text, mode and callback are kept in object fields.
 * show(context, message, onlyConfirm, onConfirm) stores them and then calls the inherited
 * show(context). onViewCreated reads them to fill the message, pick the button set and wire the
 * clicks. Cancel, confirm and a tap on the root all dismiss the dialog, and only confirm runs the
 * callback.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import dorrilio.LayoutIds
import dorrilio.ViewIds

/**
 * 确认弹框浮窗。
 *
 * 通用确认弹框，支持两种模式：
 * - 双按钮模式（取消 + 确认）：默认，点击确认后关闭弹框并回调
 * - 单按钮模式（只有"我知道了"）：传入 [onlyConfirm] = true 启用，点击后关闭弹框并回调
 */
object ConfirmDialogFloatWindow : BaseFloatWindow() {

    private val TAG = "ConfirmDialogFloatWindow"

    /**
     * Overwritten by each show call, so a later call replaces the pending message and callback of
     * an earlier one.
     */
    private var message: String = ""
    private var onlyConfirm: Boolean = false
    private var onConfirm: (() -> Unit)? = null

    /** 显示确认弹框 */
    fun show(context: Context, message: String, onlyConfirm: Boolean = false, onConfirm: () -> Unit) {
        this.message = message
        this.onlyConfirm = onlyConfirm
        this.onConfirm = onConfirm
        show(context)
    }

    override val tag: String get() = TAG

    override fun createView(context: Context, inflater: LayoutInflater): View {
        return inflater.inflate(LayoutIds.confirm_dialog_float, null)
    }

    override fun onViewCreated(view: View, context: Context) {
        view.findViewById<TextView>(ViewIds.message_text)?.text = message
        view.findViewById<View>(ViewIds.confirm_button)?.setOnClickListener { onConfirmClick(it) }
        // Both branches set visibility and text explicitly, so nothing from the other mode carries
        // over to this view.
        if (onlyConfirm) {
            view.findViewById<View>(ViewIds.cancel_button)?.visibility = View.GONE
            view.findViewById<View>(ViewIds.button_divider)?.visibility = View.GONE
            view.findViewById<TextView>(ViewIds.confirm_button)?.text = "我知道了"
        } else {
            view.findViewById<View>(ViewIds.cancel_button)?.visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.button_divider)?.visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.confirm_button)?.text = "确认"
        }
        view.findViewById<View>(ViewIds.cancel_button)?.setOnClickListener { onCancelClick(it) }
        view.setOnClickListener { onRootClick(it) }
    }

    /** 取消按钮点击，关闭弹框 */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /** 确认按钮点击，关闭弹框后回调 */
    private fun onConfirmClick(view: View) {
        // Read into a local before dismiss(), because onDismissed sets onConfirm to null.
        val callback = onConfirm
        dismiss()
        callback?.invoke()
    }

    /** 根视图点击，关闭弹框 */
    private fun onRootClick(view: View) {
        dismiss()
    }

    override fun onDismissed() {
        onConfirm = null
    }
}
