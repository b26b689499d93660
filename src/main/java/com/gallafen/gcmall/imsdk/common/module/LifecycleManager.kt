package com.gallafen.gcmall.imsdk.common.module

/**
 * Holds the modules of one user session and hands them its lifecycle events.
 */
interface LifecycleManager {
    fun addLifecycle(lifecycle: LifecycleListener?)

    fun register(lifecycle: LifecycleListener?) = addLifecycle(lifecycle)

    fun notifyCreate()

    fun notifyDestroy()
}
