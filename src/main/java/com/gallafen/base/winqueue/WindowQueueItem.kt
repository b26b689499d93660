package com.gallafen.base.winqueue

/**
 * A window that the window queue shows in priority order: the [WindowProxy] that the dialogs and
 * popups implement.
 */
interface WindowQueueItem : WindowProxy {

    object TagHelper {
        /** The fragment tag of a queued window: its class name. */
        @JvmStatic
        fun fragmentTagOf(window: Any): String = window.javaClass.name
    }
}
