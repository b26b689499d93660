/*
 * Queue item that shows the new-user game guide dialog and tells the queue when it may continue.
 * showWindow hands its dismiss listener to NewUserGuideWindowSession, which then makes the one
 * onDismiss call. If the dialog already exists or fails to show, the session is released and the
 * launch flag in NewUserGuideManager is cleared.
 */
package com.gallafen.mall.onboard

import androidx.fragment.app.FragmentManager
import com.gallafen.base.winqueue.WindowDismissListener
import com.gallafen.base.winqueue.WindowQueueItem
import com.gallafen.mall.onboard.fragment.NewUserGameGuideDialogFragment
import log.AppLog

/**
 * 新用户游戏引导弹窗的弹窗队列对象。
 */
class NewUserGuideDialogWindow : WindowQueueItem {
    private var dismissListener: WindowDismissListener? = null

    override fun setOnDismissListener(listener: WindowDismissListener) {
        dismissListener = listener
    }

    override val priority: Int
        get() = 101

    override val fragmentTag: String
        get() = "NewUserGameGuideDialog"

    override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
        // With no listener set, nothing is shown and nothing is reported.
        val listener = dismissListener ?: return
        // show commits a fragment transaction, which is not allowed once state is saved, so
        // dismissal is reported directly.
        if (fragmentManager == null || fragmentManager.isStateSaved) {
            listener.onDismiss()
            NewUserGuideManager.resetLaunchConsumed()
            return
        }

        NewUserGuideWindowSession.startSession(listener)
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            NewUserGuideWindowSession.release("home_dialog_exists")
            NewUserGuideManager.resetLaunchConsumed()
            return
        }
        runCatching {
            NewUserGameGuideDialogFragment().show(fragmentManager, fragmentTag)
        }.onFailure {
            AppLog.logError(it)
            NewUserGuideWindowSession.release("home_dialog_show_failed")
            NewUserGuideManager.resetLaunchConsumed()
        }
    }
}
