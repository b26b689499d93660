package com.gallafen.base.winqueue

/** A queued window under the name the developer pages use. */
typealias IWindowProxy = WindowQueueItem
