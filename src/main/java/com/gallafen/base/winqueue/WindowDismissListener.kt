package com.gallafen.base.winqueue

/** The queue's dismiss callback under the name its windows use. */
typealias WindowDismissListener = OnDismissListener
