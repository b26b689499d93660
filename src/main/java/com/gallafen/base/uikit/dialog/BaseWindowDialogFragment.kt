/*
 * A dialog fragment that joins a window queue. The queue reads its priority and tag, calls
 * showWindow to display it on the framework's current activity, and learns through the dismiss
 * listener when the fragment detaches.
 */
package com.gallafen.base.uikit.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.activity.ActivityChecker
import com.gallafen.base.winqueue.WindowDismissListener
import com.gallafen.base.winqueue.WindowQueueItem
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

/**
 * 基于[BaseDialogFragment]实现的，支持全局显示
 */
open class BaseWindowDialogFragment : BaseDialogFragment(), WindowQueueItem {

    /**
     * Priority reported to the queue; 10 by default.
     */
    private var mWindowPriority = 10
    private var mOnCallDialog: UiKitDialogFragment.DialogFactory? = null
    private var mOnDismissListener: WindowDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if (mOnCallDialog == null) {
            super.onCreateDialog(savedInstanceState)
        } else {
            // When a factory is set, its dialog fully replaces the base one.
            mOnCallDialog!!.create(activity)
        }
        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // Fires after the base detach, so the listener runs once the fragment is already detached.
        mOnDismissListener?.onDismiss()
    }

    /**
     * The fragmentManager argument is not used; the current activity's manager is used instead.
     */
    override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
        val activity = GundamxFramework.getInstance().environment.currentActivity
        if (ActivityChecker.isAlive(activity) && activity is FragmentActivity) {
            val manager = activity.supportFragmentManager
            // Showing after state is saved throws IllegalStateException, so the window is skipped
            // instead. Other show failures are logged as a tech event with the stack trace.
            if (!manager.isStateSaved) {
                try {
                    this@BaseWindowDialogFragment.show(manager, tag)
                } catch (e: Exception) {
                    BizLogBuilder.createTech("dialog_fragment_show_error").addArg("k1", e.stackTraceToString())
                        .commit2()
                }
            }
        }
    }

    override val fragmentTag: String
        get() {
        return WindowQueueItem.TagHelper.fragmentTagOf(this)
    }

    override val priority: Int
        get() = mWindowPriority

    override fun setOnDismissListener(listener: WindowDismissListener) {
        mOnDismissListener = listener
    }

    companion object {

    }

}
