/*
 * Shows a loading dialog for one component over a weakly held activity and keeps its text in step
 * with progress. show waits the configured delay, then on the main thread reuses or creates the
 * dialog and starts a timer that cancels and closes it after the maximum visible time. update
 * records progress and rewrites the text, and dismiss stops the timer and closes the dialog.
 */
package com.gallafen.mall.norrevex

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexLoadingDelegate
import com.gallafen.mall.norrevex.api.NorreVexLoadingOptions
import com.gallafen.mall.norrevex.api.NorreVexProgress

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NorreVexFullScreenLoadingDelegate(
    activity: FragmentActivity,
    private val options: NorreVexLoadingOptions,
) : NorreVexLoadingDelegate {
    /**
     * Weak, so once the activity is collected show returns without a dialog.
     */
    private val activityReference = WeakReference(activity)
    private var fragment: NorreVexLoadingDialogFragment? = null
    private var timeoutJob: Job? = null
    /**
     * Kept while no dialog exists, so a later show starts with the newest progress text.
     */
    private var latestProgress: NorreVexProgress? = null
    private var cancelListener: (() -> Unit)? = null

    override fun setOnCancelListener(listener: (() -> Unit)?) {
        cancelListener = listener
        // A dialog already on screen gets the new listener at once.
        fragment?.setOnCanceled(listener)
    }

    override suspend fun show(config: NorreVexComponentConfig) {
        delay(options.showDelayMillis.coerceAtLeast(0))
        withContext(Dispatchers.Main.immediate) {
            val ownerActivity = activityReference.get() ?: return@withContext
            if (ownerActivity.isFinishing || ownerActivity.isDestroyed) return@withContext
            val fragmentManager = ownerActivity.supportFragmentManager
            // DialogFragment.show commits a transaction, which throws once state is saved, so the
            // dialog is skipped instead.
            if (fragmentManager.isStateSaved) return@withContext
            val tag = "NorreVexLoading:${config.componentId}"
            // Reusing the dialog under the same tag stops a second show for one component from
            // stacking two dialogs.
            val existing = fragmentManager.findFragmentByTag(tag) as? NorreVexLoadingDialogFragment
            val loadingFragment = existing ?: NorreVexLoadingDialogFragment.newInstance(
                message = options.message,
                cancelable = options.cancelable,
            )
            loadingFragment.setOnCanceled(cancelListener)
            fragment = loadingFragment
            if (!loadingFragment.isAdded) {
                loadingFragment.show(fragmentManager, tag)
            }
            latestProgress?.let { loadingFragment.updateMessage(progressMessage(it)) }
            // Restarting the timer means the limit counts from the latest show.
            timeoutJob?.cancel()
            // Cancel and close the dialog once it has been visible for the maximum allowed time.
            timeoutJob = ownerActivity.lifecycleScope.launch {
                delay(options.maxVisibleMillis.coerceAtLeast(1))
                // Cleared first so a later dismiss has no finished job to cancel.
                timeoutJob = null
                cancelListener?.invoke()
                fragment?.dismissAllowingStateLoss()
                fragment = null
            }
        }
    }

    override suspend fun update(progress: NorreVexProgress) {
        latestProgress = progress
        withContext(Dispatchers.Main.immediate) {
            fragment?.updateMessage(progressMessage(progress))
        }
    }

    override suspend fun dismiss() {
        withContext(Dispatchers.Main.immediate) {
            timeoutJob?.cancel()
            timeoutJob = null
            fragment?.dismissAllowingStateLoss()
            fragment = null
        }
    }

    private fun progressMessage(progress: NorreVexProgress): String {
        // Only the DOWNLOAD phase adds a percentage, clamped to 0..100: message "Loading" with
        // percent 140 gives "Loading 100%".
        return if (progress.phase.name == "DOWNLOAD") {
            "${options.message} ${progress.percent.coerceIn(0, 100)}%"
        } else {
            options.message
        }
    }
}
