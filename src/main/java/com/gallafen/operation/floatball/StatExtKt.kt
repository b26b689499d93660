/*
 * Adds a log argument only when its value is non-null and non-empty.
 */
package com.gallafen.operation.floatball

import com.gallafen.common.stat.BizLogBuilder

fun BizLogBuilder.putIfNotEmpty(key: String, arg: String?) {
    if (arg != null && arg.isNotEmpty()) {
        this.addArg(key, arg)
    }
}
