package com.r2.diablo.sdk.passport.account.core.ktx

import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun registerOrangeListener(keys: Array<String>,listener: OConfigListener) {
    // Registration runs in an IO coroutine, so this returns before the listener is actually
    // registered.
    GlobalScope.launch (Dispatchers.IO) { OrangeConfig.getInstance().registerListener(keys, listener, true) }
}
