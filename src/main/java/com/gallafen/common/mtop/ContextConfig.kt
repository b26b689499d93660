package com.gallafen.common.mtop

import app.GlobalContext
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage

/**
 * The network switches are read from the app's key-value storage, where the remote-config tasks
 * store them (LongLinkConfigKt reads the same key).
 */
internal val GlobalContext.config: IKeyValueStorage
    get() = storage
