/*
 * Builds the dialog in code, with no layout file: a centered vertical column holding a spinner
 * above the message text. The message and the cancelable flag travel in the fragment arguments,
 * which newInstance fills, so a recreated dialog can rebuild both. updateMessage changes the
 * argument and, once the dialog exists, the shown text.
 */
package com.gallafen.mall.norrevex

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * The full-screen loading dialog of NorreVexFullScreenLoadingDelegate: a spinner and the message,
 * which the delegate updates with the download percentage. Cancelling it (back key, when the
 * options allow) calls the cancel listener.
 */
class NorreVexLoadingDialogFragment : DialogFragment() {

    /**
     * Held only in a field, not in the arguments, so it is lost if the system recreates the
     * fragment and must be set again.
     */
    private var onCanceled: (() -> Unit)? = null
    private var messageView: TextView? = null

    fun setOnCanceled(listener: (() -> Unit)?) {
        onCanceled = listener
    }

    /**
     * Before onCreateDialog the view is null and only the argument changes; without arguments, as
     * when not built by newInstance, nothing is stored.
     */
    fun updateMessage(message: String) {
        arguments?.putString(KEY_MESSAGE, message)
        messageView?.text = message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // 24dp in pixels; at density 3 that is 72 px around the content and 36 px above the
        // message.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val message = TextView(context).apply {
            text = arguments?.getString(KEY_MESSAGE)
            setPadding(0, padding / 2, 0, 0)
        }
        messageView = message
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(message)
        }
        // A missing argument leaves the dialog cancelable.
        isCancelable = arguments?.getBoolean(KEY_CANCELABLE, true) ?: true
        return Dialog(context).apply { setContentView(content) }
    }

    /**
     * Called when the dialog is cancelled, such as by the back key, but not on a plain dismiss, so
     * the listener hears only user cancellation.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCanceled?.invoke()
    }

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_CANCELABLE = "cancelable"

        fun newInstance(message: String, cancelable: Boolean): NorreVexLoadingDialogFragment {
            return NorreVexLoadingDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_MESSAGE, message)
                    putBoolean(KEY_CANCELABLE, cancelable)
                }
            }
        }
    }
}
