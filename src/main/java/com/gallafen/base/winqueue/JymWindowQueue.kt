package com.gallafen.base.winqueue

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import java.util.WeakHashMap

class JymWindowQueue private constructor() {

    /**
     * Keyed weakly by activity; an activity's queue entry is removed when the activity is
     * destroyed.
     */
    private val activityQueues: WeakHashMap<FragmentActivity, FragmentWindowQueue> = WeakHashMap()

    /**
     * 请求显示window
     *
     * @param iWindowProxy [WindowQueueItem]
     * @param activity     请求所在的Activity, 默认是[GundamxFramework.getInstance().getEnvironment().getCurrentActivity()]
     * @param isWaitShow   dialog是否需要等待activity或者后台dialog关闭才显示, 默认需要等待
     */
    @MainThread
    fun enqueueWindow(iWindowProxy: WindowQueueItem,
                     activity: FragmentActivity? = GundamxFramework.getInstance().getEnvironment().getCurrentActivity() as FragmentActivity?,
                      isWaitShow: Boolean = true) {
        // With no activity the request is silently dropped, and nothing is queued for later.
        activity?.let {
            var dialogLayout = activityQueues[it]
            if (null == dialogLayout) {
                // One DialogLayout per activity, created on the first request and reused for later
                // ones, so windows for the same activity share one queue.
                dialogLayout = FragmentWindowQueue(it.supportFragmentManager)
                it.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) activityQueues.remove(it)
                })
            }
            dialogLayout.enqueue(iWindowProxy, isWaitShow)
            activityQueues[it] = dialogLayout
        }

    }

    /** The form callers use with immediately: an immediate window does not wait its turn. */
    @MainThread
    fun enqueueWindow(iWindowProxy: WindowQueueItem, immediately: Boolean) =
        enqueueWindow(iWindowProxy, isWaitShow = !immediately)

    companion object {
        val instance: JymWindowQueue by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JymWindowQueue() }

        @JvmStatic
        fun getLazyInstance(): JymWindowQueue = instance

        /** Kotlin callers' form of [instance] (its JVM getter already has this name). */
        @JvmName("getInstanceFromKotlin")
        fun getInstance(): JymWindowQueue = instance
    }
}
